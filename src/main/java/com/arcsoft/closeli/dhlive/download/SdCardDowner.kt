/*
 * Ties a player to an MP4 muxer for one download. downloadSDCard builds both and drives the muxer
 * from the player's states, and the muxer's record listener turns recorded time and its stop
 * answer into calls on the DownloadCallback. player, muxer and stopped are shared by
 * downloadSDCard and stopDownload. stopDownload releases both and sets stopped so that later
 * answers are dropped.
 */
package com.arcsoft.closeli.dhlive.download

import android.content.Context
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerDelegate
import com.v2.clsdk.player.CLXPlayerInterface
import com.v2.clsdk.player.ChannelName
import com.v2.clsdk.player.Mp4MuxProxy
import com.cmmf.MediaPlayer.CMMFMediaPlayer
import java.io.File

/**
 * Downloads one channel of a time range recorded on a camera's SD card: a player plays the range
 * from the card and its frames go to an MP4 muxer, whose recording length gives the progress; the
 * player's end stops the recording, and the muxer's answer (saved or not) ends the download.
 */
class SdCardDowner {
    private var player: CLXPlayerController? = null
    private var muxer: Mp4MuxProxy? = null
    /**
     * Checked in onRecordStop and in the error branch; nothing shown resets it, so once set this
     * instance stops reporting for good.
     */
    private var stopped = false

    fun downloadSDCard(
        context: Context,
        cameraInfo: CameraInfo,
        fileName: String,
        beginTime: Long,
        endTime: Long,
        channelName: ChannelName,
        download_session: Boolean,
        downloadCallback: DownloadCallback
    ) {
        val dir = File(File(context.getExternalFilesDir(null) ?: context.filesDir, "sdcard_download"), fileName).apply { mkdirs() }
        val mux = Mp4MuxProxy().also { muxer = it }
        mux.init()
        val handle = mux.createHandle(0, cameraInfo.dvbHWSP, dir.absolutePath)
        // The span's length in whole seconds, at least 1 so that the progress division never
        // divides by zero: 0 to 90000 ms gives 90, and 0 to 500 ms gives 1.
        val rangeS = ((endTime - beginTime) / 1000).coerceAtLeast(1)
        val recordListener = object : Mp4MuxProxy.RecordListener {
            override fun onRecordTime(timeS: Long) {
                // The percent of the span recorded so far, capped at 100: 45 s of a 90 s span
                // gives 50.
                downloadCallback.onProgress((timeS * 100 / rangeS).toInt().coerceAtMost(100))
            }

            override fun onRecordStop(success: Boolean, savePath: String?, manually: Boolean) {
                if (stopped) return
                if (success) downloadCallback.onComplete() else downloadCallback.onError()
            }
        }
        player = CLXPlayerController().apply {
            setMP4MuxHandle(handle)
            playerStateDelegate = object : CLXPlayerDelegate {
                override fun onPlayStateChanged(playState: Int, errorId: Int) {
                    when (playState) {
                        CLXPlayerController.STATE_PREPARED -> start()
                        // The isRecording check keeps a repeated playing state from starting a
                        // second recording.
                        CLXPlayerController.STATE_PLAYING -> if (!mux.isRecording) mux.startRecord(recordListener)
                        // The end of playback stops the muxer, whose onRecordStop then reports
                        // either completion or an error.
                        CLXPlayerController.STATE_ENDED -> mux.stopRecord()
                        CLXPlayerController.STATE_ERROR -> if (!stopped) downloadCallback.onError()
                    }
                }

                override fun onPlayMessage(msgId: Int, error: Int) {}

                override fun onPlayerVideoSize(player: CLXPlayerInterface?, width: Int, height: Int) {}

                override fun onPlayerDataCollection(player: CMMFMediaPlayer?, key: String?, value: String?) {}
            }
            preparePlayer("sdcard://${cameraInfo.srcId}/$channelName", longArrayOf(0L, beginTime, endTime), download_session, null)
        }
    }

    fun stopDownload() {
        stopped = true
        // The player is released before the muxer whose handle it was given.
        player?.releasePlayer()
        player = null
        muxer?.uninit()
        muxer = null
    }
}
