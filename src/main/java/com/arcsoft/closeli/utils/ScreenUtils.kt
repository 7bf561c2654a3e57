package com.arcsoft.closeli.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/** Sizes of the screen's bars, and drawing an activity under its status bar. */
object ScreenUtils {

    /** The status bar's height in pixels, 0 without a context. */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        context ?: return 0
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Lets the activity's content reach under a transparent status bar. */
    @JvmStatic
    fun setTranslucent(activity: Activity?) {
        val window = activity?.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
