package com.arcsoft.privarex.utils.ex

import android.app.Dialog
import android.view.Gravity

/** Sizes the dialog's window to [width] x [height] (px or a LayoutParams constant) at [gravity]. */
fun Dialog.setGravity(width: Int, height: Int, gravity: Int) {
    window?.apply {
        setBackgroundDrawableResource(android.R.color.transparent)
        setGravity(gravity)
        setLayout(width, height)
    }
}

/** Sizes the dialog's window to [width] x [height] in the middle of the screen. */
fun Dialog.setGravityCenter(width: Int, height: Int) = setGravity(width, height, Gravity.CENTER)
