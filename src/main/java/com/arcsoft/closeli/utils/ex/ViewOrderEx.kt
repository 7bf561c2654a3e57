package com.arcsoft.closeli.utils.ex

import android.view.View
import android.view.ViewGroup

/** Moves this view to the first place among its parent's children (first in a row or column). */
fun View.bringToFirst() {
    val parent = parent as? ViewGroup ?: return
    if (parent.indexOfChild(this) == 0) return
    parent.removeView(this)
    parent.addView(this, 0)
}
