/*
 * Player state callback for the gun channel of the three-channel player. On a successful start it
 * logs, sets the player orientation and starts the watermark time.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import com.arcsoft.closeli.dhlive.mulichannel.player.FakeThreeChannelPlayer
import com.arcsoft.privarex.databinding.LayoutFakeThreeChannelPlayerBinding
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.v2.clsdk.common.Logger
import com.v2.clsdk.player.VideoOrientationConstants

class FakeThreeChannelGunStateCallback(
    private val binding: LayoutFakeThreeChannelPlayerBinding,
    private val player: FakeThreeChannelPlayer,
    callback: PlayerStateDelegate.PlayerStateCallback
) : PlayerStateDelegate.BasePlayerStateCallback(callback) {
    override fun onPlaySuccess() {
        // The base class's success handling runs before the gun-specific steps below.
        super.onPlaySuccess()
        Logger.log("FakeThreeChannelPlayer", "FakeThreeChannelPlayer#onPlaySuccess-gun")
        // The safe call skips this step while dhPlayer has no controller.
        binding.dhPlayer.playerController?.setVideoOrientation(VideoOrientationConstants.PLAYER_ORIENTATION)
        player.initWatermarkTime()
    }
}
