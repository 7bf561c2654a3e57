package com.arcsoft.closeli.alarmvoice

import com.arcsoft.closeli.h5.webview.ProtocolMethods
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerAudioCallback

/**
 * What the audio engine tells while it plays a voice for the H5 page of [protocolMethods]: the
 * page's protocol has no answer for playing, so the states are only logged.
 */
class PlayCallback(private val protocolMethods: ProtocolMethods?) : CLXPlayerAudioCallback {
    override fun onError(error: CLXPlayerAudioCallback.AudioError) {
        Logger2.error("AlarmVoiceProtocol", "PlayCallback#onError- $error")
    }

    override fun onPlayStateChanged(state: CLXPlayerAudioCallback.PlayState) {
        Logger2.log("AlarmVoiceProtocol", "PlayCallback#onPlayStateChanged- $state")
    }
}
