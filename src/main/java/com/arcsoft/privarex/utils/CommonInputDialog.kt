/*
 * Shows a text-input dialog that is set up through a Builder lambda. The constructor runs the
 * caller's block on the Builder, then shows either the caller's ViewBinding or the default input
 * layout. onCreate copies the Builder's title, message, default text and button labels into the
 * default layout only. It also wires the buttons so that a missing listener falls back to hiding
 * the keyboard and cancelling. onStart asks for the soft keyboard, and each cancel hides it again
 * through the cancel listener.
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
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogCommonInputBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.setGravityCenter
import com.blankj.utilcode.util.KeyboardUtils

class CommonInputDialog(
    context: Context,
    var viewBinding: ViewBinding? = null,
    initDialog: Builder.() -> Unit
) : LifecycleDialog(context, R.style.LifecycleDialogStyle) {
    val builder = Builder(context)

    init {
        // Set before the caller's block runs, so the block and any listeners it stores can close
        // this dialog through Builder.cancel() or dismiss().
        builder.dialog = this
        builder.run(initDialog)
        // A caller-supplied binding's root becomes the content as is. Otherwise the default
        // binding is obtained through DialogBinderLazy and stored back into viewBinding, which
        // onCreate casts to fill the fields.
        if(viewBinding != null){
            setContentView(viewBinding!!.root)
        }else{
            this.viewBinding = DialogBinderLazy(DialogCommonInputBinding::class.java, this).value
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resources = context.resources
        // Uses the Builder's size: by default the width comes from a dimension resource and the
        // height is WRAP_CONTENT.
        setGravityCenter(builder.width, builder.height)
        // only the default layout is filled from the builder
        val binder: DialogCommonInputBinding? = viewBinding as? DialogCommonInputBinding
        if (binder != null) {
            binder.tvTitle.text = builder.title
            binder.tvTitle.gravity = builder.titleGravity

            binder.tvMessage.text = builder.message
            // Only a Spannable message gets LinkMovementMethod, so that clickable spans respond to
            // taps; a String passed to setMessage is never Spannable.
            if (builder.message is Spannable) {
                binder.tvMessage.movementMethod = LinkMovementMethod.getInstance()
            }
            binder.tvMessage.gravity = builder.messageGravity
            // A null default input shows an empty field.
            binder.etInput.setText(builder.defaultInput ?: "")
            binder.btConfirm.text = builder.positiveButtonText
            binder.btCancel.text = builder.negativeButtonText
            binder.btConfirm.setOnClickListener {
                // invoke returns Unit, never null, so the fallback runs only when no listener is
                // set. A set listener gets the view and the typed text and must close the dialog
                // itself.
                builder.onPositiveClickListener?.invoke(it, binder.etInput.text.toString()) ?: run {
                    KeyboardUtils.hideSoftInput(window)
                    cancel()
                }
            }
            // Same rule as the confirm button: the fallback hides the keyboard and cancels only
            // when the Builder has no negative listener.
            val onNegativeClick = builder.onNegativeClickListener ?: { _: View ->
                KeyboardUtils.hideSoftInput(window)
                cancel()
            }
            binder.btCancel.setOnClickListener { onNegativeClick(it) }
        }
        // Runs on every cancel of this dialog, including the button fallbacks and
        // Builder.cancel().
        setOnCancelListener { KeyboardUtils.hideSoftInput(window) }
    }

    override fun onStart() {
        super.onStart()
        // Requests the soft keyboard when the window gets focus, so the input field can be typed
        // into straight away.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    class Builder(val context: Context) {
        var dialog: Dialog? = null
        var title: String? = null
        var onPositiveClickListener: ((View, String) -> Unit)? = null
        var onNegativeClickListener: ((View) -> Unit)? = null
        var defaultInput: String? = null
        var message: CharSequence? = null
        /**
         * The dimension is in pixels and is truncated to Int, e.g. 280.6 becomes 280.
         */
        var width: Int = context.resources.getDimension(R.dimen.dialog_device_list_network_invalid_width).toInt()
        var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        var titleGravity: Int = Gravity.CENTER
        var messageGravity: Int = Gravity.CENTER
        var positiveButtonText = context.resources.getString(R.string.share_address_list_add_confirm_ed)
        var negativeButtonText = context.resources.getString(R.string.motion_region_cancel)

        fun setTitle(@StringRes title: Int) {
            this.title = context.resources.getString(title)
        }

        @JvmName("setTitleText") // the property of the same name has the plain setter
        fun setTitle(title: String) {
            this.title = title
        }

        fun setMessage(message: String) {
            this.message = message
        }

        @JvmName("setDefaultInputText") // the property of the same name has the plain setter
        fun setDefaultInput(defaultInput: String) {
            this.defaultInput = defaultInput
        }

        @JvmName("setPositiveClick") // the property of the same name has the plain setter
        fun setOnPositiveClickListener(listener: (View, String) -> Unit) {
            this.onPositiveClickListener = listener
        }

        @JvmName("setNegativeClick") // the property of the same name has the plain setter
        fun setOnNegativeClickListener(listener: (View) -> Unit) {
            this.onNegativeClickListener = listener
        }

        fun setMessageString(message: String) {
            this.message = message
        }

        fun setMessage(@StringRes message: Int) {
            this.message = context.resources.getString(message)
        }

        fun setPositiveButtonText(@StringRes positiveButtonText: Int) {
            this.positiveButtonText = context.resources.getString(positiveButtonText)
        }

        fun setNegativeButtonText(@StringRes negativeButtonText: Int) {
            this.negativeButtonText = context.resources.getString(negativeButtonText)
        }

        fun cancel() {
            // With no dialog attached, both calls are skipped through the safe calls.
            KeyboardUtils.hideSoftInput(dialog?.window)
            dialog?.cancel()
        }

        fun dismiss() {
            // dismiss() does not fire the OnCancelListener set in onCreate, so this explicit hide
            // is the only one on this path.
            KeyboardUtils.hideSoftInput(dialog?.window)
            dialog?.dismiss()
        }
    }

}
