package com.arcsoft.privarex.utils

import android.content.res.Resources
import android.util.TypedValue

/** Small view helpers of the player screens. */
object Util {
    /** dp in pixels for these resources' display, rounded to the nearest pixel. */
    @JvmStatic
    fun dpToPx(resources: Resources, dp: Int): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics))
}
