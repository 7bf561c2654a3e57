package com.arcsoft.closeli.dhlive.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.arcsoft.closeli.R

/**
 * The first-use guide of a live function button: the window dims around the button that
 * targetViewGetter finds and a hint says what it does; a tap anywhere closes it.
 */
class LiveFunctionGuidePresenter(context: Context, targetViewGetter: () -> View?) :
    com.arcsoft.privarex.utils.BaseGuidePresenter(context, targetViewGetter) {

    override fun createContentView(): View? =
        LayoutInflater.from(context).inflate(R.layout.guide_live_function, null).apply {
            setOnClickListener { dismiss() }
        }
}
