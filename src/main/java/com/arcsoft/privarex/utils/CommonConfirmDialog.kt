package com.arcsoft.privarex.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * A dialog that tells one thing and has one button, which closes it. The setup block sets the
 * title, message and button text before it is shown.
 */
class CommonConfirmDialog(context: Context, setup: CommonConfirmDialog.() -> Unit) : Dialog(context) {
    private val titleView = TextView(context).apply {
        textSize = 17f
        setTextColor(0xFF212121.toInt())
    }
    private val messageView = TextView(context).apply {
        setPadding(0, 24, 0, 24)
        setTextColor(0xFF424242.toInt())
    }
    private val button = Button(context).apply { setOnClickListener { dismiss() } }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(48, 48, 48, 24)
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(titleView)
            addView(messageView)
            addView(button)
        })
        setup()
    }

    override fun setTitle(@StringRes titleId: Int) {
        titleView.setText(titleId)
    }

    fun setMessage(@StringRes messageId: Int) {
        messageView.setText(messageId)
    }

    fun setButtonText(@StringRes textId: Int) {
        button.setText(textId)
    }

    /** The button runs this instead of closing the dialog. */
    fun setOnClickListener(listener: OnClickListener) {
        button.setOnClickListener { listener.onClick(it, this) }
    }

    fun interface OnClickListener {
        fun onClick(view: View, dialog: CommonConfirmDialog)
    }

    /** A title given as text goes where a title given by id goes. */
    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setMessage(message: CharSequence) {
        messageView.text = message
    }

    fun setMessageGravity(gravity: Int) {
        messageView.gravity = gravity
    }

    fun setButtonText(text: CharSequence) {
        button.text = text
    }
}
