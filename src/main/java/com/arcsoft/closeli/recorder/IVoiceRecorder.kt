package com.arcsoft.closeli.recorder

import android.content.Context
import com.v2.clsdk.player.AudioRecordManager
import com.v2.clsdk.player.CLXPlayerAudioCallback

/**
 * 录音
 *
 */
interface IVoiceRecorder {
    // 播放音频器是否正在播放
    val isPlayingRecording: Boolean

    /**
     * 播放录音
     *
     *
     * 需要确保已经录音保存
     */
    fun playRecording(audioFormat: String? = null,
                      errorCallback: ((CLXPlayerAudioCallback.AudioError) -> Unit)? = null,
                      stateCallback: ((CLXPlayerAudioCallback.PlayState) -> Unit)? = null)

    /**
     * 停止播放录音
     */
    fun stopPlayRecording()

    // 录音器是否正在录音
    val isRecording: Boolean

    /**
     * 开始录音
     * 1. 获取麦克风权限
     * 2. pathCallback回调: 开始录音后，会有录音文件的“路径”的回调
     * 3. callBack回调: 开始录音失败（如果用户拒绝权限的话），也会有成功或者失败的回调
     */
    fun startRecording(context: Context,
                       durationMillis: Long = -1,
                       format: String = AudioRecordManager.FORMAT_G711A,
                       callBack: ((Boolean) -> Unit)? = null,
                       pathCallback: ((String) -> Unit)? = null)

    /**
     * 停止录音
     */
    fun stopRecording()

    /**
     * 删除录音文件
     */
    fun deleteRecording(callBack: ((Boolean) -> Unit)? = null)

    /**
     * 保存录音
     */
    fun saveRecording(callBack: (Boolean) -> Unit): Boolean
}
