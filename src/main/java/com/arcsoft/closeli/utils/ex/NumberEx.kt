package com.arcsoft.closeli.utils.ex

import android.content.res.Resources
import android.util.TypedValue

/** This many dp in pixels on this screen. */
fun Number.toPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics)

/** This many pixels in dp on this screen. */
fun Number.toDp(): Int = (toFloat() / Resources.getSystem().displayMetrics.density).toInt()

/** The smallest whole number not below this one (2.67 gives 3). */
fun Float.ceil(): Int = kotlin.math.ceil(this).toInt()
