/*
 * A dialog whose text, size and button actions come from a Builder lambda that runs in the
 * constructor. The Builder keeps a reference to the dialog, so its cancel, dismiss, leftButton and
 * rightButton can close it. onCreate copies the Builder's values into the view binding. By default
 * the width comes from a dimension resource, the height wraps its content, the title and message
 * are centered, and a button with no listener simply dismisses.
 */
package com.arcsoft.privarex.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogCommonAlertBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.setGravityCenter

class CommonAlertDialog(context: Context, build: (Builder.() -> Unit)) :
    LifecycleDialog(context, R.style.LifecycleDialogStyle) {

    val viewBinding by DialogBinderLazy(DialogCommonAlertBinding::class.java, this)
    /**
     * The dialog is assigned before build runs, so listeners written inside build can already call
     * dismiss or cancel. build runs before onCreate, so any value it sets is in place when the
     * views are filled.
     */
    val builder = Builder(context).apply {
        this.dialog = this@CommonAlertDialog
        build.invoke(this)
    }

    class Builder(val context: Context) {
        /**
         * getDimension returns pixels as a float; toInt truncates the fraction.
         */
        var width: Int =
            context.resources.getDimension(R.dimen.dialog_device_list_network_invalid_width).toInt()
        var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        var titleGravity: Int = Gravity.CENTER
        var messageGravity: Int = Gravity.CENTER

        var positiveButtonText = context.resources.getString(R.string.share_address_list_add_confirm_ed)
        var negativeButtonText = context.resources.getString(R.string.motion_region_cancel)

        var title: String? = null
        /**
         * Typed as CharSequence so that a Spannable can be assigned directly. setMessage and
         * setMessageString only ever store plain strings.
         */
        var message: CharSequence? = null

        var onPositiveClickListener: ((View) -> Unit)? = null
        var onNegativeClickListener: ((View) -> Unit)? = null

        /**
         * Left null, cancel and dismiss below do nothing.
         */
        var dialog: Dialog? = null

        fun setTitle(@StringRes titleResId: Int) {
            title = context.resources.getString(titleResId)
        }

        fun setMessage(@StringRes messageResId: Int) {
            message = context.resources.getString(messageResId)
        }

        fun setMessageString(message: String) {
            this.message = message
        }

        fun setPositiveButtonText(@StringRes positiveStrId: Int) {
            positiveButtonText = context.resources.getString(positiveStrId)
        }

        fun setNegativeButtonText(@StringRes negativeStrId: Int) {
            negativeButtonText = context.resources.getString(negativeStrId)
        }

        /**
         * Java callers see these setters as onPositiveClick and onNegativeClick.
         */
        @JvmName("onPositiveClick")
        fun setOnPositiveClickListener(listener: (View) -> Unit) {
            onPositiveClickListener = listener
        }

        @JvmName("onNegativeClick")
        fun setOnNegativeClickListener(listener: (View) -> Unit) {
            onNegativeClickListener = listener
        }

        fun cancel() {
            dialog?.cancel()
        }

        fun dismiss() {
            dialog?.dismiss()
        }

        /**
         * The short forms: title, and the left (cancel) and right (confirm) buttons with their
         * clicks; a button set this way closes the dialog after its click (an empty click only
         * closes it).
         */
        fun title(@StringRes titleResId: Int) = setTitle(titleResId)

        fun leftButton(@StringRes textResId: Int, listener: (View) -> Unit) {
            setNegativeButtonText(textResId)
            // The caller's listener runs first and dismiss second. If the listener throws, the
            // dialog stays open.
            setOnNegativeClickListener { listener(it); dismiss() }
        }

        fun rightButton(@StringRes textResId: Int, listener: (View) -> Unit) {
            setPositiveButtonText(textResId)
            setOnPositiveClickListener { listener(it); dismiss() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context.resources
        setGravityCenter(builder.width, builder.height)
        viewBinding.tvTitle.text = builder.title
        viewBinding.tvTitle.gravity = builder.titleGravity
        viewBinding.tvMessage.text = builder.message

        // Without LinkMovementMethod, clickable spans in a Spannable message would not react to
        // taps.
        if (builder.message is Spannable) {
            viewBinding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
        }

        viewBinding.tvMessage.gravity = builder.messageGravity
        viewBinding.btConfirm.text = builder.positiveButtonText
        viewBinding.btCancel.text = builder.negativeButtonText

        // The fallback only dismisses. A listener set through setOnPositiveClickListener replaces
        // it and does not close the dialog by itself, unlike rightButton.
        viewBinding.btConfirm.setOnClickListener(builder.onPositiveClickListener ?: {
            dismiss()
        })

        viewBinding.btCancel.setOnClickListener(builder.onNegativeClickListener ?: {
            dismiss()
        })
    }
}
