/*
 * Rejects typed or pasted text that contains any of / \ : * ? " < > | and shows a toast.
 */
package com.arcsoft.privarex.utils

import android.text.InputFilter
import android.text.Spanned
import com.arcsoft.privarex.R
import com.blankj.utilcode.util.ToastUtils

internal class InvalidCharFilter : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        if (source != null && Regex("[/\\\\:*?\"<>|]").containsMatchIn(source)) {
            ToastUtils.showShort(R.string.not_support_this_char)
            // Returning an empty string drops the whole inserted chunk, including its valid
            // characters; null keeps the input as it is.
            return ""
        }

        return null
    }
}
