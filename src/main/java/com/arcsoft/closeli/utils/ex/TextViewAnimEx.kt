package com.arcsoft.closeli.utils.ex

import android.graphics.drawable.AnimationDrawable
import android.widget.TextView

/**
 * Starts the frame animation of this text's compound drawable at index (0 start, 1 top, 2 end,
 * 3 bottom), if that drawable is one.
 */
fun TextView.startAnimDrawable(index: Int) {
    (compoundDrawables.getOrNull(index) as? AnimationDrawable)?.start()
}

/** Stops the frame animation of the compound drawable at index, or of each one when none is named. */
fun TextView.stopAnimDrawable(index: Int? = null) {
    compoundDrawables.forEachIndexed { i, drawable ->
        if (index == null || i == index) (drawable as? AnimationDrawable)?.stop()
    }
}
