package com.arcsoft.closeli.utils.ex

import android.view.View
import android.view.ViewStub
import androidx.annotation.LayoutRes

/** Inflates the stub with the given layout; null once the stub has been inflated before. */
fun ViewStub.inflateLayout(@LayoutRes layout: Int): View? {
    if (parent == null) return null
    layoutResource = layout
    return inflate()
}
