package com.arcsoft.closeli.utils

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.arcsoft.closeli.R

/**
 * The dialog that names a picture (a PTZ preset): the picture above a name field, and cancel and
 * OK; OK hands the dialog to the positive listener, which reads the typed name from editContent.
 */
class ClipDialog(activity: Activity) : Dialog(activity) {

    class Builder(private val activity: Activity) {
        private var hint: String = ""
        @DrawableRes
        private var defaultImageRes: Int = 0
        private var positiveListener: ((DialogInterface, Int) -> Unit)? = null
        private var editText: EditText? = null

        /** The picture view, once create() has made it. */
        var imageView: ImageView? = null
            private set

        /** The name typed so far. */
        val editContent: String get() = editText?.text?.toString()?.trim() ?: ""

        fun setHint(hint: String) = apply { this.hint = hint }

        fun setDefaultImageRes(@DrawableRes res: Int) = apply { defaultImageRes = res }

        fun setOnPisiviteClickListener(listener: (DialogInterface, Int) -> Unit) = apply { positiveListener = listener }

        /** Makes the dialog; with showKeyboard the keyboard opens on the name field. */
        fun create(showKeyboard: Boolean): ClipDialog {
            val dialog = ClipDialog(activity)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_clip, null)
            imageView = view.findViewById<ImageView>(R.id.iv_clip_image).apply {
                if (defaultImageRes != 0) setImageResource(defaultImageRes)
            }
            editText = view.findViewById<EditText>(R.id.et_clip_name).apply { hint = this@Builder.hint }
            view.findViewById<android.view.View>(R.id.btn_clip_cancel).setOnClickListener { dialog.dismiss() }
            view.findViewById<android.view.View>(R.id.btn_clip_ok).setOnClickListener {
                positiveListener?.invoke(dialog, DialogInterface.BUTTON_POSITIVE)
                dialog.dismiss()
            }
            dialog.setContentView(view)
            if (showKeyboard) {
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
            return dialog
        }
    }
}
