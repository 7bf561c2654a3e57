package com.arcsoft.ads_base

import android.view.View

/** A native ad that a channel loaded: the view that shows it. */
interface NativeAd {
    fun getView(): View
}
