package com.arcsoft.ads_base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind a context (a view's or a dialog's context wraps it), null when there is none. */
object ActivityHelper {
    fun getActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
