package com.arcsoft.closeli.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R

/**
 * A tappable part of a text, drawn in the colour [colorResourceId] and, when [isUnderline],
 * underlined; a tap runs [onClick] with the text view.
 */
class CustomLineClickSpan(
    @ColorRes private val colorResourceId: Int = R.color.app_base,
    private val isUnderline: Boolean = false,
    private val onClick: (View) -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(IPCamApplication.getContext(), colorResourceId)
        ds.isUnderlineText = isUnderline
    }
}
