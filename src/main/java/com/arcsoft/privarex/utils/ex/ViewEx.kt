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

/** On each tick, shows the time since the base as hours, minutes and seconds, such as 01:02:03. */
fun android.widget.Chronometer.showHoursMinutesSeconds() {
    setOnChronometerTickListener {
        val seconds = (SystemClock.elapsedRealtime() - it.base) / 1000
        it.text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}

/** Whether a view that shows and hides by animation is shown now. */
fun View.isShowByAnim(): Boolean = visibility == View.VISIBLE
/** Whether this view and [other] cover a common part of the screen (both shown and laid out). */
fun View.isOverlapping(other: View): Boolean {
    val mine = android.graphics.Rect()
    val theirs = android.graphics.Rect()
    if (!getGlobalVisibleRect(mine) || !other.getGlobalVisibleRect(theirs)) return false
    return android.graphics.Rect.intersects(mine, theirs)
}

private var lastGlobalClick = 0L

/**
 * As [onClick]; with [global] the [interval] counts from the last tap taken on any view that set
 * its click this way with global, so two such buttons can't both act within it.
 */
fun <T : View> T.onClick(interval: Long, global: Boolean, action: (T) -> Unit) {
    if (!global) return onClick(interval, action)
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (interval <= 0L || now - lastGlobalClick >= interval) {
            lastGlobalClick = now
            action(this)
        }
    }
}
