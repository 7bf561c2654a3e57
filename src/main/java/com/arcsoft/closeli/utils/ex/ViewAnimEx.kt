package com.arcsoft.closeli.utils.ex

import android.view.View

/** Slides a shown view down out of its place, then takes it off the screen (GONE). */
fun View.hideToBottom(duration: Long = 200L) {
    if (visibility != View.VISIBLE) return
    animate().cancel()
    animate().translationY(height.toFloat()).setDuration(duration).withEndAction {
        visibility = View.GONE
        translationY = 0f
    }.start()
}
