package com.arcsoft.privarex.dhlive

import androidx.constraintlayout.widget.ConstraintLayout
import com.arcsoft.privarex.databinding.ActivityVideoTalkBinding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.isOverlapping
import com.v2.clsdk.common.Logger2

internal fun VideoTalkActivity.layoutScreenTalk(binding: ActivityVideoTalkBinding) {
    with(binding) {
        val targetView = screenTalkDrag
        val anchorView = binding.btnItems

        // The overlap result picks which pair of constraint settings applies.
        val isOverlapping = targetView.isOverlapping(anchorView)
        Logger2.log(
            "VideoTalkActivity", "VideoTalkActivity#initViews- isOverlapping=$isOverlapping"
        )
        // Re-anchor the talk window against the button bar depending on whether they overlap
        if (isOverlapping) {
            // When overlapping, keep a 10dp gap, set l to -1 and k to the btnItems id, so the two
            // views are linked.
            screenTalkDrag.layoutParams = (screenTalkDrag.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    bottomMargin =
                        SystemUtils.dp2px(applicationContext, 10f)
                    l = -1
                    k = binding.btnItems.id
                }

            // Reassigning layoutParams requests a relayout. Mutating them in place alone would
            // not.
            btnItems.layoutParams = (btnItems.layoutParams as ConstraintLayout.LayoutParams).apply {
                j = binding.screenTalkDrag.id
            }
        } else {
            // When not overlapping, undo the link. In ConstraintLayout, -1 is unset and 0 is the
            // parent id.
            screenTalkDrag.layoutParams = (screenTalkDrag.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    bottomMargin = 0
                    l = 0
                    k = -1
                }

            btnItems.layoutParams = (btnItems.layoutParams as ConstraintLayout.LayoutParams).apply {
                j = -1
            }
        }
    }
}
