package com.arcsoft.closeli.dhmain

import android.content.Context
import android.util.AttributeSet
import com.arcsoft.closeli.R
import com.scwang.smart.refresh.header.MaterialHeader

/** The pull-to-refresh header of the app's lists: the material spinner in the app's colour. */
class CustomMaterialHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialHeader(context, attrs) {
    init {
        setColorSchemeResources(R.color.event_theme_blue)
    }
}
