/*
 * Marks the horizontal motion track button selected or unselected, as the caller passes.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding

fun selectMotionTrackHor(binding: LayoutLiveFunctionGroupBinding, select : Boolean) {
    binding.btnMotionTrackHor.isSelected = select
}
