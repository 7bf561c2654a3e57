/*
 * Shows or hides the horizontal motion track button; hiding uses GONE, so it takes no layout
 * space.
 */
package com.arcsoft.privarex.dhlive.presenter

import android.view.View
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding

fun showMotionTrackHor(binding : LayoutLiveFunctionGroupBinding, showMotion: Boolean) {
    binding.btnMotionTrackHor.visibility = if (showMotion) View.VISIBLE else View.GONE
}
