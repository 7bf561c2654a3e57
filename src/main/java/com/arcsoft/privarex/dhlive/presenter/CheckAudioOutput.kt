package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import kotlinx.coroutines.delay

/**
 * Reads the player's audio output pointer after one second and starts the audio talk
 * when the pointer is valid (neither 0 nor -1).
 */
internal suspend fun LivePlayerPresent.checkAudioOutput(controller: CLXPlayerController) {
    // The caller suspends at least one second before the pointer is read.
    delay(1000)

    val audioOutputPointer = controller.getAudioOutputPointer()
    Logger2.log(TAG, "LivePlayerPresent#onStartAudioTalk- audioOutputPointer=$audioOutputPointer")

    // Both 0 and -1 count as no audio output, so talk does not start.
    if (audioOutputPointer != 0L && audioOutputPointer != -1L) {
        onPlayerStartAudioTalk(audioOutputPointer)
    }
}
