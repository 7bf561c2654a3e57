/*
 * Waits five seconds, then invokes the click listener of the player's video-talk view.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import com.arcsoft.closeli.dhlive.mulichannel.player.ScreenDevicePlayer
import kotlinx.coroutines.delay

internal suspend fun ScreenDevicePlayer.clickVideoTalkAfterDelay() {
    // This suspends, so cancelling the coroutine during the wait skips the click.
    delay(5_000)
    viewBinder.videoTalk.callOnClick()
}
