/*
 * Wraps a single number-only EditText limited to CODE_LENGTH characters and reports every text
 * change to the listener. The listener gets inputComplete when the length reaches CODE_LENGTH and
 * invalidContent for any other length. Changes made before setOnInputListener is called reach no
 * one.
 */
package com.arcsoft.closeli.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.arcsoft.closeli.account.node.InputCompleteListener

/**
 * The field of a verification code: one digit box whose listener hears when all CODE_LENGTH digits
 * are in and when a digit is taken out again.
 */
class VerificationCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        const val CODE_LENGTH = 6
    }

    private val editText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The filter cuts input beyond CODE_LENGTH, so the text never grows past it.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        isSingleLine = true
    }

    private var listener: InputCompleteListener? = null

    /** The digits typed so far. */
    val content: String
        get() = editText.text?.toString() ?: ""

    init {
        orientation = HORIZONTAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit. So invalidContent also fires for each digit typed before the
                // sixth, not only when a digit is deleted. Pasting six digits at once gives
                // inputComplete right away.
                if ((s?.length ?: 0) == CODE_LENGTH) listener?.inputComplete() else listener?.invalidContent()
            }
        })
    }

    fun setOnInputListener(listener: InputCompleteListener) {
        this.listener = listener
    }

    fun requestFocusAtFirst() {
        editText.requestFocus()
    }
}
