package com.arcsoft.privarex.utils.ex

import android.os.SystemClock
import android.view.View

/**
 * Sets a click listener that ignores taps coming within [interval] ms of the last one it took;
 * an interval of 0 lets every tap through.
 */
fun <T : View> T.onClick(interval: Long = 500L, action: (T) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (interval <= 0L || now - lastClick >= interval) {
            lastClick = now
            action(this)
        }
    }
}

/** Whether a view that shows and hides by animation is shown now. */
fun View.isShowByAnim(): Boolean = visibility == View.VISIBLE
