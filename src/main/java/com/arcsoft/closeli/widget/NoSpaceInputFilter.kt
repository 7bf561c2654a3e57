/*
 * An input filter that strips every space character from typed or pasted text; other whitespace,
 * such as tabs, passes through.
 */
package com.arcsoft.closeli.widget

import android.text.InputFilter
import android.text.Spanned

class NoSpaceInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        return source.subSequence(start, end).toString().replace(" ", "")
    }
}
