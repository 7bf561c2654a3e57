package com.arcsoft.closeli.utils

import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * The app's alert: a title, a message (which may hold links) and up to two buttons, built by
 * UIApiUtils.createAlertBuilder.
 */
class ThemeAlertDialog private constructor(context: Context) : AlertDialog(context) {

    /** The text view of the message, there before the dialog is shown. */
    val messageView: TextView = TextView(context).apply {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt()
        setPadding(padding, padding / 2, padding, 0)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        movementMethod = LinkMovementMethod.getInstance()
    }

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private val buttons = mutableListOf<Triple<Int, CharSequence, DialogInterface.OnClickListener?>>()

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setTitle(titleId: Int) = setTitle(context.getText(titleId))

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setMessage(messageId: Int) = setMessage(context.getText(messageId))

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) =
            apply { buttons += Triple(BUTTON_POSITIVE, text ?: "", listener) }

        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) =
            setPositiveButton(context.getText(textId), listener)

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) =
            apply { buttons += Triple(BUTTON_NEGATIVE, text ?: "", listener) }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?) =
            setNegativeButton(context.getText(textId), listener)

        fun create(): ThemeAlertDialog = ThemeAlertDialog(context).apply {
            if (!this@Builder.title.isNullOrEmpty()) setTitle(this@Builder.title)
            messageView.text = message
            setView(messageView)
            for ((which, text, listener) in buttons) {
                setButton(which, text, listener ?: DialogInterface.OnClickListener { d, _ -> d.dismiss() })
            }
        }
    }
}
