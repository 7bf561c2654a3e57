package com.arcsoft.closeli.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Follows whether the soft keyboard covers the activity: after each layout of the window, the part
 * of the decor view left visible is compared with its full height, and a keyboard is taken to be
 * showing while more than a fifth of the height is covered.
 */
class SoftKeyBoardListener(activity: Activity) {
    private val rootView = activity.window.decorView
    private var showing = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val height = rootView.height
        showing = height > 0 && height - visible.height() > height / 5
    }

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun isShow(): Boolean = showing
}
