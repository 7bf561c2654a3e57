package com.arcsoft.privarex.dhlive

import androidx.constraintlayout.widget.ConstraintLayout
import com.arcsoft.closeli.databinding.ActivityVideoTalkBinding
import com.arcsoft.closeli.dhlive.VideoTalkActivity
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
            // When overlapping, keep a 10dp gap, unset bottomToBottom and put the window on top of
            // btnItems (bottomToTop), so the two views are linked.
            screenTalkDrag.layoutParams = (screenTalkDrag.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    bottomMargin =
                        SystemUtils.dp2px(applicationContext, 10f)
                    bottomToBottom = -1
                    bottomToTop = binding.btnItems.id
                }

            // Reassigning layoutParams requests a relayout. Mutating them in place alone would
            // not.
            btnItems.layoutParams = (btnItems.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = binding.screenTalkDrag.id
            }
        } else {
            // When not overlapping, undo the link. In ConstraintLayout, -1 is unset and 0 is the
            // parent id.
            screenTalkDrag.layoutParams = (screenTalkDrag.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    bottomMargin = 0
                    bottomToBottom = 0
                    bottomToTop = -1
                }

            btnItems.layoutParams = (btnItems.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = -1
            }
        }
    }
}
