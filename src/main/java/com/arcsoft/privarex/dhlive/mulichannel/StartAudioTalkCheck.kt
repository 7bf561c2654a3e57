/*
 * Waits one second, then reads the player's audio output pointer and logs it. It then either stops
 * the talk or passes the pointer to the controller.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import kotlinx.coroutines.delay

internal class StartAudioTalkCheck(
    private val player: CLXPlayerController,
    private val controller: MultiChannelPlayerController,
    private val isDuplexTalk: Boolean,
) {
    suspend operator fun invoke() {
        // The pointer is read only after this wait, so it shows the player's state one second
        // later.
        delay(1000)
        val audioOutputPointer = player.audioOutputPointer
        Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#startAudioTalk- audioOutputPointer=$audioOutputPointer")
        // Both 0 and -1 are treated as failure. For example, 0 calls stopAudioTalk, and 5 goes to
        // onPlayerStartAudioTalk with the duplex flag.
        if (audioOutputPointer == 0L || audioOutputPointer == -1L) {
            controller.stopAudioTalk()
        } else {
            controller.onPlayerStartAudioTalk(isDuplexTalk, audioOutputPointer)
        }
    }
}
