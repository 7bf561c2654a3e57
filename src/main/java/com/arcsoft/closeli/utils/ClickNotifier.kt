package com.arcsoft.closeli.utils

import android.os.SystemClock

/**
 * Counts taps and calls [onReached] once [count] of them fall within [windowMs] (a hidden
 * gesture, such as tapping the title ten times to show the video details). The count starts
 * again after each call and when the taps come too slowly.
 */
class ClickNotifier(
    private val count: Int,
    private val windowMs: Long,
    private val onReached: () -> Unit,
) {
    private var firstClickAt = 0L
    private var clicks = 0

    fun onClick() {
        val now = SystemClock.elapsedRealtime()
        if (clicks == 0 || now - firstClickAt > windowMs) {
            firstClickAt = now
            clicks = 0
        }
        clicks++
        if (clicks >= count) {
            clicks = 0
            onReached()
        }
    }
}
