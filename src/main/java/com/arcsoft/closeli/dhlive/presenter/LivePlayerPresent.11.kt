/*
 * Drives a camera player screen through its lifecycle callbacks (destroy, pause, playing,
 * prepared, resume) for both live view and timeline/SD-card playback. On pause it saves the
 * playback position and then stops the player, pauses it, or, for a low-power camera opened into
 * settings, posts a stop delayed by two minutes. On resume it checks network, update, online and
 * schedule state, then starts playback through handler messages. If that delayed stop is still
 * pending on resume, it uses this to skip restarting a player that is still rendering. Event
 * tracking is kept in mPlayerEventTrackingStatus: a Start state becomes Finish when the player
 * first renders and End on pause.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.os.Handler
import androidx.lifecycle.ViewTreeLifecycleOwner
import battery.BatteryCallback
import battery.BatteryManager
import app.camera.CameraEventListener
import cameraservice.CameraMessageCenter
import cameraservice.RelayManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.ptzTask.PtzSetPositionThreadManager
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.getCurZoomMaxRatio
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import devicemodel.capability
import devicemodel.isScheduleSupported
import muxer.Mp4MuxProxy

/**
 * Receives player-state, full-relay and battery callbacks and acts on the shared player
 * controller, view binding and handler.
 */
class LivePlayerPresent : LiveConfig(), PlayerStateDelegate.PlayerStateCallback, FullRelayDelegate.FullRelayCallback, BatteryCallback<CLXApDeviceBattery> {
    private val MSG_START_PLAY_LIVE: Int
    private val MSG_SHOW_REFRESH_PLAY: Int
    private val MSG_START_PLAY_TIMELINE: Int
    private val MSG_HIDE_CONTROLLER_BAR: Int
    private val MSG_UPDATE_PLAY_TIME: Int
    private val MSG_TO_SETTING_TO_STOP_PLAYER: Int
    private val PLAY_AP_FAIL: Int
    private val viewModel: LivePreviewViewModel
    /**
     * onPlayerPlaying moves LiveStart and PlayBackStart on to their Finish states, and
     * onPlayerPause records LiveEnd or PlayBackEnd.
     */
    private var mPlayerEventTrackingStatus: PlayerEventTrackingStatus? = PlayerEventTrackingStatus.None
    /**
     * Position where playback resumes; onPlayerPause takes it from the controller's currentTime
     * (-1 with no controller), or from the timeline for SD-card playback.
     */
    private var startPlayTime = 0L
    /**
     * When set, together with non-live mode and player status 10, it makes onPlayerResume return
     * without doing anything.
     */
    private var pauseByUser = false
    /**
     * Set by onPlayerPause and cleared again in onPlayerResume.
     */
    private var toSetting = false
    private lateinit var viewBinding: IPlayerViewBinding
    private var bReleasing = false
    /**
     * Any value other than exactly 1f mutes audio in onPlayerPlaying.
     */
    private var mPlayBackSpeed = 1f
    private var isShown = false
    /**
     * Becomes true on the first rendered frame; onPlayerResume uses it with the pending
     * delayed-stop message to decide whether to skip restarting.
     */
    private var isPlayerRendering = false
    /**
     * Play mode captured from the player view when live playback first renders.
     */
    private var liveType: String? = null
    private var mGetProductInfoTask: GetProductInfoTask? = null
    /**
     * Released in onPlayerDestroy only when the controller's playStatus is 0 or below.
     */
    private var mMp4MuxProxy: Mp4MuxProxy? = null
    private var mPlayerController: CLXPlayerController? = null
    private val onCameraMessageListener: CameraEventListener

    /**
     * Unregistered from RelayManager in onPlayerDestroy.
     */
    private val mFullRelayDelegate: FullRelayDelegate = object : FullRelayDelegate(this) {

    }

    val TAG: String
    enum class PlayerEventTrackingStatus {
        None,//空
        LiveStart,//实时开始回调
        LiveFinish,//实时渲染回调
        LiveEnd,//实时暂停/退出播放页面
        PlayBackStart,
        PlayBackFinish,//视频渲染回调
        PlayBackEnd
    }

    /**
     * Carries the start, refresh, hide and delayed-stop messages; onPlayerDestroy clears all of
     * them.
     */
    val mHandler: Handler

    /**
     * Teardown stops the timeline worker, listeners, recording, talk and the player before
     * releasing the muxer, handler messages, product-info task, battery polling and relay
     * registration.
     */
    override fun onPlayerDestroy() {
        super.onPlayerDestroy()
        viewModel.timelineWorker?.stop()
        clearTimelineData()
        CameraMessageCenter.getInstance().removeListener(onCameraMessageListener)
        stopUpdateTimelineStatus()
        onStopRecord()
        onEndAudioTalk()
        stopPlayer()

         // The MP4 mux handle is detached and the proxy freed only when playStatus is 0 or below;
         // otherwise both are kept.
         mPlayerController?.let {
            if (it.playStatus <= 0) {
                it.setMP4MuxHandle(0L)
                mMp4MuxProxy?.release()
                mMp4MuxProxy = null
            }
        }
        // Removing every callback and message here means no delayed start or delayed stop can run
        // after destroy.
        mHandler.removeCallbacksAndMessages(null)
        TimelineDataManager.removeListener(mPlayerFunctionController)
        mGetProductInfoTask?.cancel(true)

        BatteryManager.getInstance().stop()
        RelayManager.getInstance().unregister(mFullRelayDelegate)
    }

    //暂停播放
    override fun onPlayerPause(toSetting: Boolean) {
        // Saves the resume position, then stops the player, pauses it, or schedules a later stop,
        // and finally records the end event for tracking.
        super.onPlayerPause(toSetting)
        this.toSetting = toSetting
        // Muting before moving into settings keeps audio silent while the player may keep running
        // for up to two minutes.
        if (toSetting) viewBinding.playerController.volume = 0F
        isShown = false

        val camera = mCameraInfo
        SnapshotManager.getInstance().close()
        stopUpdateTimelineStatus()
        onStopRecord()
        onEndAudioTalk()
        // For playback, the current position is kept so resume can continue from it.
        if (!isLive) startPlayTime = mPlayerController?.currentTime ?: -1L
        // 10: 播放器已暂停
        if (!isLive && viewBinding.playerController.playStatus == 10) {
            Logger2.log(TAG, "LivePlayerPresent#onPlayerPause- 播放器已暂停，就不用处理了")
        } else {
            val controller = mPlayerController
            // This branch is taken for live mode, for no controller, for a controller whose status
            // is not 9, or for SD-card playback; for example, non-SD playback with status 9 goes
            // to the pause branch below.
            if (isLive || (null == controller || controller.playStatus != 9) || viewModel.isPlayWithSDCard(mCameraInfo)) {
                Logger2.log(TAG, "LivePlayerPresent#onPlayerPause- 情况1，处理")
                // A low-power camera going to settings is stopped after 120000 ms instead of at
                // once; if the user comes back sooner, onPlayerResume finds the message pending.
                if (!camera.isLowPower || !toSetting) {
                    stopPlayer()
                } else {
                    // 延迟2分钟停止播放
                    postMsgDelay(MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000L)
                }
                // For SD-card playback, the timeline position replaces the position saved from the
                // controller.
                if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                    mPlayerFunctionController?.let { startPlayTime = it.timelinePlayTime }
                }
            } else {
                Logger2.log(TAG, "LivePlayerPresent#onPlayerPause- 其他情况，处理")
                if (!isLive && viewModel.isPlayWithSDCard(mCameraInfo)) {
                    mPlayerFunctionController?.let { startPlayTime = it.timelinePlayTime }
                }
                // The player is paused unless all three hold: low-power camera, going to settings,
                // and SD-card playback.
                if (!camera.isLowPower || !toSetting || !viewModel.isPlayWithSDCard(mCameraInfo)) {
                    pausePlayer()
                } else {
                    // 延迟2分钟停止播放
                    postMsgDelay(MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000L)
                    if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                        mPlayerFunctionController?.let { startPlayTime = it.timelinePlayTime }
                    }
                }
            }
        }

        viewModel.timelineWorker?.onPause()

        PtzSetPositionThreadManager.getInstance().stopAll()
        mCameraInfo.destroyAudioTalker()
        // Pending start, refresh and hide messages are dropped so a start posted earlier cannot
        // run while the screen is hidden; MSG_TO_SETTING_TO_STOP_PLAYER is left in place on
        // purpose.
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mHandler.removeMessages(MSG_START_PLAY_LIVE)
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)

        // At most one end event is sent, chosen by whether the current tracking state counts as
        // live or as playback.
        when {
            isLiveEvent() -> {
                sendLiveEventTracking("LiveEnd", 0)
                mPlayerEventTrackingStatus = PlayerEventTrackingStatus.LiveEnd
            }
            isPlayBackEvent() -> {
                sendPlayBackEventTracking("PlaybackEnd", 0)
                mPlayerEventTrackingStatus = PlayerEventTrackingStatus.PlayBackEnd
            }
            else -> {}
        }
    }

    /**
     * Called when frames render; it finishes tracking, applies zoom, scale, fisheye cruise and
     * volume, and cancels the AP failure message.
     */
    override fun onPlayerPlaying() {
        PlayerFlowLogger.singleLivePlaying(mCameraInfo.srcId)

        when {
            // Only a Start state produces a Finish event, so later playing callbacks with a Finish
            // state send nothing more.
            mPlayerEventTrackingStatus == PlayerEventTrackingStatus.PlayBackStart -> {
                sendPlayBackEventTracking("PlaybackFinish", 0)
                mPlayerEventTrackingStatus = PlayerEventTrackingStatus.PlayBackFinish
            }
            mPlayerEventTrackingStatus == PlayerEventTrackingStatus.LiveStart -> {
                liveType = SystemUtils.getPlayMode(viewBinding.playerView)
                sendLiveEventTracking("LiveFinish", 0)
                mPlayerEventTrackingStatus = PlayerEventTrackingStatus.LiveFinish
            }
            else -> {}
        }

        isPlayerRendering = true
        if (isSettingSupport(mCameraInfo.capability)) {
            val playerController = mPlayerController
            // The pinch zoom limit follows the camera's current maximum zoom ratio.
            playerController?.maxScale = mCameraInfo.getCurZoomMaxRatio()
        }
        viewBinding.setScaleMode(isLand)

        mPlayerController?.enableStatisticInfo(true)

        // Rendering has begun, so a pending AP play-failure message is cancelled.
        mHandler.removeMessages(PLAY_AP_FAIL)

        if (mCameraInfo.isFishEyeCamera) {
            mPlayerFunctionController?.apply {
                mPlayerController?.setFishEyeCruiseStatus(
                    getItemSelectedStatus(LiveFunctionType.MENU_FISH_EYE_CRUISE),
                    1.0f
                )
            }
        }
        // Audio plays only at normal speed. mPlayBackSpeed starts at 1f, so the player is muted
        // only when the speed differs from exactly 1.0.
        val volume = if (isMute() || mPlayBackSpeed != 1.0f) 0.0f else 1.0f
        viewBinding.setVolume(volume)
    }

    /**
     * A prepared player is no longer being released, so the flag is cleared.
     */
    override fun onPlayerPrepared() {
        bReleasing = false
        mPlayerController?.enableStatisticInfo(true)
    }

    override fun onPreparedToStart() {
        bReleasing = false

        val volume = if (isMute()) 0.0f else 1.0f
        viewBinding.setVolume(volume)

        if (mCameraInfo.isFishEyeCamera) {
            // The fisheye mode is applied to the view before playback starts.
            viewBinding.playerView.setFishEyeMode(fishEyeMode)
        }

        initAbilities()
    }

    /**
     * Restores playback after pause: it may start net-check collection, restore volume and speed,
     * then pick one view or start path in priority order.
     */
    override fun onPlayerResume() {
        Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume")
        if (AppSetting.collectIFrameNetCheck) {
            ViewTreeLifecycleOwner.get(viewBinding.root)?.let {
                // Collection is bound to the lifecycle owner found on the root view; with no owner
                // it is skipped.
                netCheckManager.startCollect(it, mCameraInfo.srcId)
            }
        }
        // 10: 播放器已暂停
        if (pauseByUser && !isLive && viewBinding.playerController.playStatus == 10) {
            // Returning here leaves isShown false and the timeline worker paused.
            return
        }

        val camera = mCameraInfo
        isShown = true
        viewModel.timelineWorker?.onResume()

        mPlayerController?.let { it.volume = if (isMute()) 0.0f else 1.0f }

        toSetting = false
        // Read before removal: true means the user came back from settings within two minutes and
        // the low-power player was never stopped.
        val extraSkipStartAction = mHandler.hasMessages(MSG_TO_SETTING_TO_STOP_PLAYER)
        mHandler.removeMessages(MSG_TO_SETTING_TO_STOP_PLAYER)

        mPlayerFunctionController?.apply { restorePlaySpeed() }
        when {
            // The checks below run in order, so a disconnected network hides every later case,
            // including a firmware update.
            !NetworkManager.isNetworkConnected() -> mPlayerFunctionController?.showDisconnectedView()
            camera.isOffByUpdate -> {
                Logger2.log("LivePlayer", "update view onResume")
                if (isUpdatingCameraFW()) mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().updateStatus) else mPlayerFunctionController?.showOffByUpdate()
            }
            isLive -> {
                Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume- handle live")
                getG4SignalStrength()

                if (camera.isApMode) {
                    getApDoorBellBattery()
                }

                when {
                    camera.isLowPower -> {
                        // Example: rendering is true and the delayed stop was pending, so skip is
                        // true; the player is not restarted and only the play time is refreshed.
                        val skip: Boolean = isPlayerRendering && extraSkipStartAction
                        Logger2.log(TAG, "LivePlayerPresent#onPlayerResume- isLowPower -> skip: $skip, isLowPowerOffline: ${camera.isLowPowerOffline}, isOnline: ${camera.isOnline}, isCameraScheduleOn: ${mCameraInfo.isCameraScheduleOn}, isSleepOn: ${camera.isSleepOn}")
                        if (!skip) {
                            when {
                                camera.isLowPowerOffline -> {
                                    mPlayerFunctionController?.showOfflineView()
                                    clearTimelineData()
                                }
                                // If the camera supports schedules and its schedule is off, the
                                // turn-off view is shown and playback is not started.
                                mCameraInfo.isScheduleSupported() && !mCameraInfo.isCameraScheduleOn -> mPlayerFunctionController?.showTurnOffView()
                                else -> {
                                    when {
                                        !camera.isOnline -> {
                                            mPlayerFunctionController?.showOfflineView()
                                            clearTimelineData()
                                        }
                                        !mCameraInfo.isCameraScheduleOn -> mPlayerFunctionController?.showTurnOffView()
                                        else -> {
                                            getDoorbellBatteryStatus()
                                        }
                                    }
                                    // In this branch startPlayerLiveWithLowPower runs after the
                                    // inner online and schedule checks, whatever their result; a
                                    // sleeping doorbell is woken first.
                                    if (camera.isSleepOn) mCameraInfo.wakeupDoorbell()
                                    startPlayerLiveWithLowPower()
                                }
                            }
                        } else {
                            mHandler.removeMessages(MSG_UPDATE_PLAY_TIME)
                            // Removing before sending leaves only one play-time update queued.
                            mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME)
                        }
                    }
                    !camera.isOnline -> {
                        mPlayerFunctionController?.showOfflineView()
                        clearTimelineData()
                    }
                    camera.isForceUpdate -> mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().updateStatus)
                    !camera.isCameraScheduleOn -> mPlayerFunctionController?.showTurnOffView()
                    else -> {
                        // Live start goes through the handler, so onPlayerPause can cancel it by
                        // removing MSG_START_PLAY_LIVE.
                        postMsg(MSG_START_PLAY_LIVE)
                        if (camera.isSupportBattery) getDoorbellBatteryStatus()
                    }
                }
            }
            else -> {
                Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume- handle playback")
                // SD-card playback with the camera schedule off shows the turn-off view and starts
                // nothing.
                if (viewModel.isPlayWithSDCard(mCameraInfo) && !camera.isCameraScheduleOn) {
                    mPlayerFunctionController?.showTurnOffView()
                } else {
                    when {
                        camera.isLowPower -> {
                            // Skip is also true for any non-SD playback, which then resumes the
                            // timeline with argument 1 rather than starting low-power live.
                            val skip = (isPlayerRendering && extraSkipStartAction)
                                    || !viewModel.isPlayWithSDCard(mCameraInfo)
                            Logger2.log("LivePlayer", String.format("sdcard skip startPlayer from setting for doorbell:%s, isRendering:%s, playerState:%s, hasMsg:%s",
                                skip, isPlayerRendering, mPlayerController?.playStatus, extraSkipStartAction))
                            if (!skip) {
                                // SD-card playback on a low-power camera switches the controller
                                // to live and starts low-power live.
                                mPlayerFunctionController?.setLive(true)
                                startPlayerLiveWithLowPower()
                            } else {
                                Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume- playback from 1")
                                postMsg(MSG_START_PLAY_TIMELINE, 1)
                            }
                        }
                        else -> {
                            // Example: SD-card playback on a camera with new P2P gives 0; cloud
                            // playback or no new P2P gives 1, which is posted with
                            // MSG_START_PLAY_TIMELINE.
                            val showBusyView = if (!viewModel.isPlayWithSDCard(mCameraInfo)
                                || !camera.isSupportNewP2P) 1 else 0
                            Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume- playback from $showBusyView")
                            postMsg(MSG_START_PLAY_TIMELINE, showBusyView)
                        }
                    }
                }
            }
        }
        // This runs for every resume path that did not return early, including the offline,
        // turn-off and update views.
        showControllerBar()
        mPlayerFunctionController?.timelineEventDataChanged(-1)
    }

}
