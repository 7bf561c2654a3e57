/*
 * VoiceRecorder records microphone audio through the AudioRecordManager singleton once a
 * permission dialog grants access, then moves the finished file to a timestamped cache path and
 * reports that path. startRecording asks for permission, prepares and starts the recorder, and
 * works out recordCacheFilePath. It can also arm a coroutine timer that calls stopRecording after
 * durationMillis. When the recorder signals onEndFile, onRecordPathCallback renames the produced
 * file and passes its final path to the stored pathCallback. playRecording, deleteRecording and
 * saveRecording all work on recordCacheFilePath, so they need a recording made first.
 */
package com.arcsoft.closeli.recorder

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.SeekBar
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.AudioRecordManager
import com.v2.clsdk.player.CLXPlayerAudioCallback
import com.v2.clsdk.player.PlayCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

/**
 * 录音工具类
 *
 */
class VoiceRecorder(
    val cameraInfo: CameraInfo,
    val deviceData: IDeviceData = Privarex.getInstance().createDeviceData(),
    val uploader: (path: String, iDeviceData: IDeviceData, callback: (Boolean) -> Unit) -> Unit
) : IVoiceRecorder {
    private val TAG = "VoiceRecorder"

    private val deviceSession: CLXDeviceSession by lazy { CLXDeviceSession(cameraInfo) }

    /**
     * Held from startRecording until the end-of-file event, then cleared, so each recording
     * reports its path at most once.
     */
    private var pathCallback: ((String) -> Unit)? = null
    private var timer: Job? = null
    /**
     * Can be called again and again: it cancels any pending auto-stop job and forgets it, so a
     * finished or cancelled job is never cancelled twice.
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Null until the first startRecording. It is then set to the planned target path, and
     * moveVoiceTo later replaces it with the path where the audio really ended up.
     */
    private var recordCacheFilePath: String? = null
    private fun getFileNameWithoutSuffix(fileName: String): String {
        val lastIndex = fileName.indexOf('.')
        return if (!TextUtils.isEmpty(fileName) && lastIndex > -1 && lastIndex < (fileName.length - 1)) {
            fileName.substring(0, lastIndex)
        } else {
            fileName
        }
    }

    /**
     * 移动文件到目标目录
     */
    private fun moveVoiceTo(source: String, desc: String?): File {
        Log.d(TAG, "moveVoiceTo: source=$source, desc=$desc")
        var file = File(source)
        // If desc is null, the !! throws and runCatching swallows it. If renameTo fails, file
        // keeps pointing at source. Either way the returned File and recordCacheFilePath name an
        // existing recording.
        runCatching {
            val descFile = File(desc!!)
            if (file.renameTo(descFile)) {
                file = descFile
            }
        }
        recordCacheFilePath = file.absolutePath //更新的保存路径
        return file
    }


    /**
     * Reads the shared manager's playback flag and not any state held by this class.
     */
    override val isPlayingRecording: Boolean
        get() = AudioRecordManager.getInstance().isPlaying()

    companion object {
        // The match ignores case and only checks the start of the string; null or unknown input
        // falls back to G711A. For example "G711U-8k" becomes "g711u-8k" and gives FORMAT_G711U,
        // while "aac" gives FORMAT_G711A.
        fun getStandardFormat(s: String?): String {
            var format = AudioRecordManager.FORMAT_G711A
            if (s != null) {
                format = if (s.lowercase().startsWith("g711a")) {
                    AudioRecordManager.FORMAT_G711A
                } else if (s.lowercase().startsWith("g711u")) {
                    AudioRecordManager.FORMAT_G711U
                } else if (s.lowercase().startsWith("pcm")) {
                    AudioRecordManager.FORMAT_PCM
                } else {
                    AudioRecordManager.FORMAT_G711A
                }
            }
            return format
        }
    }

    /**
     * The format is passed on as given, without getStandardFormat. recordCacheFilePath may be null
     * if nothing was recorded. preparePlay must run before startPlay so that the callbacks are
     * wired when playback starts.
     */
    override fun playRecording(
        format: String?,
        errorCallback: ((CLXPlayerAudioCallback.AudioError) -> Unit)?,
        stateCallback: ((CLXPlayerAudioCallback.PlayState) -> Unit)?
    ) {
        //1. 播放录音-需要确保已经录音保存
        AudioRecordManager.getInstance()
            .preparePlay(
                recordCacheFilePath,
                format,
                object : CLXPlayerAudioCallback {
                    override fun onError(error: CLXPlayerAudioCallback.AudioError) {
                        errorCallback?.invoke(error)
                    }

                    override fun onPlayStateChanged(state: CLXPlayerAudioCallback.PlayState) {
                        stateCallback?.invoke(state)
                    }

                }
            )
        //2. 播放状态流转
        AudioRecordManager.getInstance().startPlay()
    }

    /**
     * stopPlay is only called while something is playing, so calling this when idle does nothing.
     */
    override fun stopPlayRecording() {
        if (isPlayingRecording) {
            AudioRecordManager.getInstance().stopPlay()
        }
    }

    override val isRecording: Boolean
        get() = AudioRecordManager.getInstance().isRecording()

    /**
     * 1. 获取麦克风权限
     * 2. pathCallback回调: 开始录音后，会有录音文件的“路径”的回调
     * 3. callBack回调: 开始录音失败（如果用户拒绝权限的话），也会有成功或者失败的回调
     */
    override fun startRecording(
        context: Context,
        durationMillis: Long,
        format: String,
        callBack: ((Boolean) -> Unit)?,
        pathCallback: ((String) -> Unit)?
    ) {
        // This runs before the permission dialog so that an auto-stop timer from an earlier
        // recording cannot stop the new one.
        cancelTimer()
        val permissions = Permissions.RecordAudioPermissionForTalk
        RequestPermissionDialog.request(
            context,
            permissions.title(),
            permissions.hint(),
            *permissions.permission
        ) { bool, _ ->
            callBack?.invoke(bool)
            // callBack has already received the permission result, so true means access was
            // granted, not that recording started.
            if (bool) {
                Log.d(TAG, "startRecording")
                this.pathCallback = pathCallback //记录录音路径的回调处理
                val defaultValue: String = getStandardFormat(format)
                // The encoding is normalized first. Only onEndFile is acted on; errors, timeouts
                // and progress ticks are ignored here.
                AudioRecordManager.getInstance().prepareRecord(
                    FileManager.getInstance().getCacheDir(),
                    defaultValue, object : PlayCallback {
                        override fun onError(error: CLXPlayerAudioCallback.AudioError) {}

                        override fun onEndFile() {
                            // Takes the path the manager actually wrote and hands it to the
                            // relocation step.
                            onRecordPathCallback(AudioRecordManager.getInstance().getRecordFilePath())
                        }

                        override fun onPlayPause(
                            position: Int,
                            duration: Int,
                            paused: Boolean,
                            seekbar: SeekBar?
                        ) {
                        }

                        override fun onPlayResume() {}
                        override fun onTimeout() {}
                        override fun onRecording(seconds: Int) {}
                    })
                AudioRecordManager.getInstance().startRecord()
                // 4. 拼接'文件名'的后缀
                var suffix = "g711a"
                // This compares the normalized format, so the suffix matches the recorded
                // encoding.
                if (defaultValue == AudioRecordManager.FORMAT_G711A) {
                    suffix = "g711a"
                } else if (defaultValue == AudioRecordManager.FORMAT_G711U) {
                    suffix = "g711u"
                } else if (defaultValue == AudioRecordManager.FORMAT_PCM) {
                    suffix = "pcm"
                }
                // The target is "<cacheDir>/<time>.<suffix>", for example ending in ".pcm" for
                // PCM. It is set right after startRecord, so moveVoiceTo has a destination when
                // the file ends.
                this.recordCacheFilePath = java.lang.String.format(
                    Locale.getDefault(),
                    "%s/%s.%s",
                    FileManager.getInstance().getCacheDir(),
                    SystemUtils.getCurrentTimeForFileName(),
                    suffix
                )
                // The default of -1, or 0, arms no timer, so stopRecording must then be called by
                // hand.
                if (durationMillis > 0) {
                    startTimer(durationMillis)
                }
            }
        }
    }

    /**
     * Public so it can be driven from outside too. After the first call pathCallback is null, so
     * later calls only move the file.
     */
    fun onRecordPathCallback(path: String) {
        val moveVoiceTo = moveVoiceTo(path, this@VoiceRecorder.recordCacheFilePath)
        pathCallback?.invoke(moveVoiceTo.absolutePath)
        pathCallback = null
    }

    /**
     * The job lives in GlobalScope and is not bound to any lifecycle. After the delay it switches
     * to Main to stop, and cancelTimer is the only way to abort it.
     */
    private fun startTimer(durationMillis: Long) {
        Log.d(TAG, "startTimer: ${durationMillis}")
        cancelTimer()
        timer = GlobalScope.launch {
            //1. 倒计时
            delay(durationMillis)
            //2. 停止录音
            withContext(Dispatchers.Main) {
                stopRecording()
            }
        }
    }

    override fun stopRecording() {
        // The early return makes a timer firing after a manual stop harmless.
        if (!isRecording) return
        Log.d(TAG, "stopRecording")
        cancelTimer()
        AudioRecordManager.getInstance().stopRecord()
    }

    /**
     * Playback is stopped before deleting. The result is false for an empty path, a missing file
     * or a directory, otherwise it is File.delete's result. recordCacheFilePath is left unchanged.
     */
    override fun deleteRecording(callBack: ((Boolean) -> Unit)?) {
        stopPlayRecording()
        val result = if (TextUtils.isEmpty(recordCacheFilePath)) {
            false
        } else {
            val recordFile = File(recordCacheFilePath!!)
            if (recordFile.exists() && recordFile.isFile()) {
                recordFile.delete()
            } else {
                false
            }
        }
        callBack?.invoke(result)
    }

    /**
     * If no recorded file exists, callBack(false) runs at once and false is returned. Otherwise
     * true only means the upload was handed to uploader, which reports the real outcome through
     * callBack.
     */
    override fun saveRecording(callBack: (Boolean) -> Unit): Boolean {
        Logger2.log(TAG, "VoiceRecorder#saveRecording")
        //1. 停止播放录音
        stopPlayRecording()
        //2. 上传
        val recordFile = File(recordCacheFilePath ?: "")
        if (!recordFile.exists()) {
            Logger2.log(TAG, "VoiceRecorder#saveRecording- no record file")
            callBack(false)
            return false
        }
        uploader(recordCacheFilePath!!, deviceData, callBack)
        return true
    }

}
