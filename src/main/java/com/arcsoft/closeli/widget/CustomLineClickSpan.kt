package com.arcsoft.closeli.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.arcsoft.closeli.IPCamApplication

/** A link in a text: drawn in the given colour with an underline, running onClick when tapped. */
class CustomLineClickSpan(
    @ColorRes private val colorId: Int,
    private val onClick: (View) -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
        ds.color = ContextCompat.getColor(IPCamApplication.getContext(), colorId)
    }
}
