/*
 * Reacts to playback events from one sub-player in the multi-channel view, updating its layout
 * binding, its controller and the shared wrapper. The preparation and playing callbacks clear the
 * wrapper's release flag and hold the sub-player at volume zero. An error stops recording and
 * audio talk, then releases the controller. A binocular camera change is passed to every player in
 * the list. Completed live playback may restart live play.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import android.view.View
import com.arcsoft.closeli.dhlive.mulichannel.player.MultiPlayer
import com.arcsoft.privarex.databinding.LayoutSinglePlayerBinding
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.privarex.utils.ex.emitBy
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.VideoOrientationConstants

class SubPlayerStateCallback(
    private val wrapper: MultiPlayerWrapper,
    private val playerController: CLXPlayerController?,
    private val player: MultiPlayer,
    private val playerView: CLXPlayerView,
    private val playerViewBinding: LayoutSinglePlayerBinding
) : PlayerStateDelegate.PlayerStateCallback {
    override fun onStateChanged(state: Int) {

    }

    override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int) {
    }

    override fun onBinocularCameraChangeShot(cameraChangeExtra: String) {
        Logger2.debug(
            "MultiPlayer",
            "zoomtest--MultiPlayer#onBinocularCameraChangeShot- emit binocularCameraChangeEvent $cameraChangeExtra"
        )
        // Every sub-player, including this one, gets the same change string.
        player.playerList.forEach {
            it.notifyBinocularCameraChange(cameraChangeExtra)
        }
    }

    override fun onPlaySuccess() {
        // The spinner, foreground overlay and first-show image are hidden once playback succeeds.
        playerViewBinding.svgProgressBar.visibility = View.GONE
        playerView.foreground = null
        playerViewBinding.ivFirstShowImage.visibility = View.GONE
        // Re-emits the current play speed as a float so speed observers get it after success.
        // Nothing is emitted when the view model or its event is null.
        player.viewModel?.run {
            val playSpeed = currentPlaySpeed
            val playBackSpeedEvent = player.viewModel?.playBackSpeedEvent
            if (playBackSpeedEvent != null) {
                playBackSpeedEvent.emitBy(playSpeed.toFloat())
            }
        }
    }

    override fun onPreparedToStart() {
        // In this class the flag is cleared here and in onPlayerPrepared, and set to true only in
        // onPlayError.
        wrapper.playerReleaseFlag = false
        playerController?.setVolume(0f)
    }

    override fun onPlayerPrepared() {
        wrapper.playerReleaseFlag = false
        playerController?.enableStatisticInfo(true)
    }

    /**
     * Recording is marked off and stopped, and audio talk ended, before the controller is
     * released.
     */
    override fun onPlayError(errcode: Int) {
        wrapper.isRecording.emitBy(false)
        wrapper.mp4MuxProxy?.stopRecord()
        player.cameraInfo.stopAudioTalker()
        Logger2.info("MultiPlayer", "Stop video player: invoke thread to stop player, player = $playerView")
        // The flag is set before the release is tried, so it stays true even if release throws.
        // The exception is printed and swallowed, so the end logs still run.
        try {
            wrapper.playerReleaseFlag = true
            playerController?.setVolume(0f)
            playerController?.releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Logger2.info("MultiPlayer", "Stop video player: thread to stop player end, player = $playerView")
        }
        Logger2.info("MultiPlayer", "Stop video player: end")
    }

    override fun onPlayCompleted() {
        // A null view model gives null, which is not true, so it returns early just as replay
        // does.
        if (player.viewModel?.isLive != true) return
        // Without a camera schedule, live playback resumes only when not playing from the SD card
        if (!player.cameraInfo.isCameraScheduleOn) {
            val viewModel = player.viewModel
            // With the schedule off, SD-card playback returns without restarting. With the
            // schedule on, this check is skipped and live play always restarts.
            if (viewModel == null || viewModel.isPlayWithSDCard(player.cameraInfo)) {
                return
            }
        }
        player.startPlayLiveData()
    }

    override fun onPlayTimelineNearEnd() {
    }

    override fun onLiveFinishLog() {
    }

    override fun onPlayVCodec() {
    }

    override fun setFishEyeCruiseViewStatus(status: Boolean) {
    }

    override fun onPlayerPlaying() {
        // Each time playing starts, the sub-player scale mode is applied and the volume is forced
        // to zero again.
        playerController?.setScaleMode(VideoOrientationConstants.SUB_PLAYER_SCALE_MODE)
        playerController?.setVolume(0f)
    }

}
