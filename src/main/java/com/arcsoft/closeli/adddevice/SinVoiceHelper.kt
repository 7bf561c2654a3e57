/*
 * Sends a text message as sound through a SinVoice instance, optionally repeating it, and
 * separately ramps the music stream volume up to its maximum. sendMsg stops any current send,
 * records the message and loop flag, then starts sending. When the listener reports a finish while
 * looping is on, a TaskRunner background task waits LOOP_INTERVAL and resends through sendMsg.
 * stop clears the loop flag and message, so a pending resend sees the change and does nothing.
 * soundGettingLouder raises the volume in 200 ms steps on a coroutine; a new call or
 * stopSoundLouder cancels the running one.
 */
package com.arcsoft.closeli.adddevice

import android.content.Context
import android.media.AudioManager
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.libra.sinvoice.SinVoice
import com.v2.clsdk.common.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tasks.TaskRunner
import kotlin.math.max
import kotlin.math.min

/**
 * SinVoice发送帮助类
 */
class SinVoiceHelper {

    companion object {
        private const val TAG = "SinVoiceHelper"
        private const val LOOP_INTERVAL = 2000L
    }

    private val sinVoice by lazy { SinVoice(IPCamApplication.getContext(), SinVoiceListener()) }

    private val audioManager by lazy {
        IPCamApplication.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * 要发送的数据
     */
    var currentMsg: String? = null

    /**
     * 是否循环播放
     */
    var loopFlag = false

    /**
     * 监听
     */
    private inner class SinVoiceListener : SinVoice.Listener {
        override fun onSinVoiceSendStart() {
            Logger.d(TAG, "$TAG#onSinVoiceSendStart")
        }

        override fun onSinVoiceSendFinish() {
            Logger.d(TAG, "$TAG#onSinVoiceSendFinish")
            if (loopFlag) {
                // Captured at finish time and compared after the wait, so a different message sent
                // in the meantime is not resent by this callback.
                val originalMsg = currentMsg
                // Wait in the background, then resend only if the same message is still looping
                TaskRunner.getInstance().execute(Runnable { Thread.sleep(LOOP_INTERVAL) }) {
                    val msg = currentMsg ?: return@execute
                    if (loopFlag && originalMsg == msg && msg.isNotEmpty()) {
                        // This goes through sendMsg, which calls stop and then sets the loop flag
                        // again, so each repeat starts from the same reset state.
                        sendMsg(msg, true)
                    }
                }
            }
        }

        override fun onSinVoiceStartListen() {
            Logger.d(TAG, "$TAG#onSinVoiceStartListen")
        }

        override fun onSinVoiceStopListen() {
            Logger.d(TAG, "$TAG#onSinVoiceStopListen")
        }

        override fun onSinVoiceReceiveSuccess(msg: String?) {
            Logger.d(TAG, "$TAG#onSinVoiceReceiveSuccess- $msg")
        }

        override fun onSinVoiceReceiveFailed() {
            Logger.d(TAG, "$TAG#onSinVoiceReceiveFailed")
        }

        override fun onSinVoiceReceiveStart() {
            Logger.d(TAG, "$TAG#onSinVoiceReceiveStart")
        }
    }

    fun sendMsg(msg: String, loopFlag: Boolean = false) {
        Logger.d(TAG, "$TAG#sendMsg- msg=$msg, loop=$loopFlag")

        // Clears the previous loop state first, so an earlier message's pending resend finds its
        // message changed and skips.
        stop()
        currentMsg = msg
        this.loopFlag = loopFlag
        sinVoice.send(msg)
    }

    private var soundGettingLouderJob: Job? = null

    /**
     * 音量渐强
     * @param timeMillis 总共所需要的时间，精度200ms
     */
    fun soundGettingLouder(timeMillis: Int) {
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        Logger.d(TAG, "$TAG#soundGettingLouder- currentVolume=$currentVolume, maxVolume=$maxVolume")
        // Returns when the volume is already at maximum, and this early return does not cancel a
        // ramp that is still running.
        if (currentVolume == maxVolume) {
            return
        }

        val interval = 200
        soundGettingLouderJob?.cancel()
        soundGettingLouderJob =
            CoroutineScope(Dispatchers.Default + GlobalCoroutineExceptionHandler).launch {
                val eachTimeNum = max(1f, (maxVolume - currentVolume).toFloat() / (timeMillis / interval))
                Logger.d(TAG, "$TAG#soundGettingLouder- eachTimeNum=$eachTimeNum")
                var volume = currentVolume.toFloat()
                while (volume < maxVolume) {
                    volume = min(volume + eachTimeNum, maxVolume.toFloat())
                    Logger.d(TAG, "$TAG#soundGettingLouder- set volume $volume")
                    // toInt truncates fractional steps. For example, steps of 1.5 from 5 set 6,
                    // then 8, then 9.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume.toInt(), 0)
                    delay(interval.toLong())
                }
            }
    }

    fun stop() {
        Logger.d(TAG, "$TAG#stop")
        loopFlag = false
        currentMsg = null
        // The SinVoice stop is called only while a send is in progress.
        if (sinVoice.isSending) {
            sinVoice.stop()
        }
    }

    fun stopSoundLouder() {
        soundGettingLouderJob?.cancel()
    }
}
