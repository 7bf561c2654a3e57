package com.arcsoft.closeli.utils.ex

/** The largest whole number not above [value] (540.5 gives 540). */
fun floor(value: Float): Int = kotlin.math.floor(value).toInt()

/** The smallest whole number not below [value] (2.5 gives 3). */
fun ceil(value: Float): Int = kotlin.math.ceil(value).toInt()
