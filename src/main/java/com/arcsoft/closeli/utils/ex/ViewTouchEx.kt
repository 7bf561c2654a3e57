package com.arcsoft.closeli.utils.ex

import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView

/**
 * Widens the area that takes this view's touches by px on each side, through a TouchDelegate on
 * its parent (one per parent: the last view set wins). Set once the view is laid out.
 */
fun View.expandClickArea(px: Int) = expandClickArea(px, px, px, px)

/** Widens the touch area as expandClickArea(px) does, by its own amount on each side. */
fun View.expandClickArea(left: Int, top: Int, right: Int, bottom: Int) {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.set(rect.left - left, rect.top - top, rect.right + right, rect.bottom + bottom)
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

/** Starts the frame animation this image shows, if it shows one. */
fun ImageView.startAnimDrawable() {
    (drawable as? AnimationDrawable)?.start()
}

/** As below, with one time for both: a second tap within [interval] ms makes a double click. */
fun <T : View> T.onDoubleClick(interval: Long, click: (T) -> Unit, doubleClick: (T) -> Unit) =
    onDoubleClick(interval, interval, click, doubleClick)

/**
 * Tells a click [clickDelay] ms after a tap that no second tap follows within [doubleClickInterval]
 * ms; a second tap within that time makes a double click instead, and the click is not told.
 */
fun <T : View> T.onDoubleClick(clickDelay: Long, doubleClickInterval: Long, click: (T) -> Unit, doubleClick: (T) -> Unit) {
    var lastTap = 0L
    val pendingClick = Runnable { click(this) }
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        removeCallbacks(pendingClick)
        if (lastTap != 0L && now - lastTap <= doubleClickInterval) {
            lastTap = 0L
            doubleClick(this)
        } else {
            lastTap = now
            postDelayed(pendingClick, maxOf(clickDelay, doubleClickInterval))
        }
    }
}
