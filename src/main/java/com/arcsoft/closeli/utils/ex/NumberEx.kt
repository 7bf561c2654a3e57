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

/** A size in bytes as megabytes with two decimals (52 428 800 gives "50.00MB"). */
fun Long.getMBFile(): String = String.format(java.util.Locale.US, "%.2fMB", this / 1048576.0)
