package com.arcsoft.closeli.alarmvoice

import android.widget.SeekBar
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.AudioEngine
import com.v2.clsdk.player.CLXPlayerAudioCallback

/**
 * What the audio engine tells while it records a voice for [protocol]: the progress, and the file
 * once the recording stopped, go to the protocol's current RecordingCallBack.
 */
class RecordCallback(private val protocol: AlarmVoiceProtocol) : com.v2.clsdk.player.PlayCallback {
    override fun onError(error: CLXPlayerAudioCallback.AudioError) {
        Logger2.error("AlarmVoiceProtocol", "RecordCallback#onError- $error")
    }

    override fun onEndFile() {
        protocol.mRecordingCallBack?.onStop(AudioEngine.getInstance().recordFilePath)
    }

    override fun onPlayPause(position: Int, duration: Int, paused: Boolean, seekBar: SeekBar?) {}

    override fun onPlayResume() {}

    override fun onTimeout() {}

    override fun onRecording(seconds: Int) {
        protocol.mRecordingCallBack?.onProgress(seconds)
    }
}
