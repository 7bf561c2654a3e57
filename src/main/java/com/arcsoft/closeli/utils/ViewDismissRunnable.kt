package com.arcsoft.closeli.utils

import android.view.View

/**
 * Hides the bar that SystemUtils.showViewFromBottom showed: it slides down out of sight and is
 * gone. showViewFromBottom names the view and posts this after the bar's time on screen.
 */
class ViewDismissRunnable : Runnable {
    var view: View? = null

    override fun run() {
        val target = view ?: return
        target.animate().translationY(target.height.toFloat()).setDuration(200L)
            .withEndAction { target.visibility = View.GONE }.start()
    }
}
