/*
 * Records the call's player stream to MP4 files through Mp4MuxProxy and publishes finished files
 * to the device gallery. The proxy is initialised when the helper is built and released in
 * destroy, while isRecording mirrors the recording state and gates both start and stop. When the
 * proxy reports a stop, recordListener publishes each saved file and passes the overall outcome to
 * onRecordFinish.
 */
package com.arcsoft.closeli.oneclickcall.v2

import android.content.Context
import android.media.MediaScannerConnection
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.Mp4MuxProxy
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

class PlayerRecordHelper(
    private val context: Context,
    private val cameraInfo: CameraInfo,
    private val onRecordFinish: (success: Boolean) -> Unit
) {

    private val mp4MuxProxy = Mp4MuxProxy().apply { init() }
    var isRecording = MutableStateFlow(false)

    /**
     * In FV mode the file is copied into MediaStore and the original deleted; otherwise the media
     * scanner indexes it where it lies.
     */
    private fun onRecord2MediaStore(savePath: String) {
        if (FileManager.isFVMode()) {
            FileManager.saveVideo2MediaStore(savePath)
            File(savePath).delete()
        } else {
            MediaScannerConnection.scanFile(context, arrayOf(File(savePath).toString()), null, null)
        }
    }

    private val recordListener = object : Mp4MuxProxy.RecordListener {
        override fun onRecordStop(success: Boolean, savePath: String?, manually: Boolean) {
            Logger2.d(TAG, "OneClickCallRecordHelper#onRecordStop- success=$success, savePath=$savePath, manually=$manually")
            // Cleared here as well as in stopRecord so the flag ends false however the recording
            // stopped.
            isRecording.emitBy(false)
            var published = success
            if (success && savePath != null) {
                try {
                    // One stop can yield several comma-joined paths, e.g. "a.mp4,b.mp4" publishes
                    // both files.
                    val savePaths = if (savePath.contains(",")) savePath.split(",") else listOf(savePath)
                    savePaths.forEach {
                        onRecord2MediaStore(it)
                    }
                } catch (e: SecurityException) {
                    Logger2.d(TAG, "OneClickCallRecordHelper#onRecordStop- ${e.message}")
                    // Reports failure even though recording succeeded; files published before the
                    // exception stay published.
                    published = false
                }
            }
            onRecordFinish(published)
        }

        override fun onRecordTime(elapsedTimeSecond: Long) {
            Logger2.v(TAG, "onRecordTime : $elapsedTimeSecond")
            // Checked on each elapsed-time tick, so a recording stops itself once free space falls
            // below 100.
            if (isRecording.value && SystemUtils.getSDFreeSize() < 100) {
                stopRecord()
            }
        }
    }

    fun destroy() {
        stopRecord()
        mp4MuxProxy.uninit()
    }

    fun prepareForRecord(): Long {
        val handler = mp4MuxProxy.createHandle(
            -2,
            cameraInfo.dvbHWSP,
            LiveUtils.getRecordDir(context)
        )
        Logger2.d(TAG, "OneClickCallRecordHelper#prepareForRecord- handler=$handler")
        return handler
    }

    fun startRecord() {
        Logger2.d(TAG, "startRecord: ${isRecording.value}")

        // 如果没有录像且sd卡空间不够，则无法录像
        if (!isRecording.value && SystemUtils.getSDFreeSize() < 100) {
            ToastUtils.showShort(R.string.live_recorded_video_no_space)
            return
        }
        mp4MuxProxy.startRecord(recordListener)
        isRecording.emitBy(true)
    }

    fun stopRecord() {
        Logger2.d(TAG, "stopRecord: ${isRecording.value}")
        // Returns early when idle, so destroy and the low-space check can call it repeatedly; the
        // flag is cleared before the proxy stops.
        if (isRecording.value.not()) return
        isRecording.emitBy(false)
        mp4MuxProxy.stopRecord()
    }

    companion object {
        private const val TAG = "PlayerRecordHelper"
    }
}
