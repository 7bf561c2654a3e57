package com.arcsoft.privarex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** A label whose text runs and aligns by the layout direction, so it reads right in right-to-left languages. */
class TextViewSupportRtl(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        textDirection = View.TEXT_DIRECTION_LOCALE
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }
}
