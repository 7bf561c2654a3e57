package com.arcsoft.closeli

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Keeps the content of a translucent screen above the navigation bar: each time the layout
 * changes, the content's first child gets the height of the window's visible frame.
 */
class AndroidWorkaround(content: View) {
    private val child: View? = (content as? ViewGroup)?.getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child?.viewTreeObserver?.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val view = child ?: return
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            view.layoutParams.height = usableHeightNow
            view.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }
}
