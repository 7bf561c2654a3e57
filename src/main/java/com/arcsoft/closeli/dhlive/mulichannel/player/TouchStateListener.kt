package com.arcsoft.closeli.dhlive.mulichannel.player

import com.arcsoft.closeli.databinding.LayoutRealChannelThreeMergedPlayerBinding
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerNestedScrollView
import com.v2.clsdk.player.CLXPlayerView

/**
 * Tells the scroll view of a merged three-channel player which player a pinch belongs to: its one
 * merged player.
 */
internal class TouchStateListener(
    private val viewBinding: LayoutRealChannelThreeMergedPlayerBinding
) : MultiPlayerNestedScrollView.OnTouchStateListener {
    override fun getPlayerViewList(): ArrayList<CLXPlayerView> = arrayListOf(viewBinding.dhPlayer)
}
