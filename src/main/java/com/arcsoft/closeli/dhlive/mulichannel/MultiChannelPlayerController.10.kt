package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import battery.BatteryStatusManager
import com.arcsoft.closeli.ProductInfoManager
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.dhlive.common.PlayerStatus
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.arcsoft.closeli.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.constant.BaseAsyncTask
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import app.camera.CameraEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import services.CameraMessageCenter
import services.RelayManager

class MultiChannelPlayerController(val mContext: Context) : PlayerStateDelegate.PlayerStateCallback {

    private var startPlayTime = 0L
    private var liveType: String? = null

    private var isShown = false

    fun onNetworkLost() {
        PlayerFlowLogger.networkLost(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)

        // Remove pending start and refresh messages so they cannot start the player while the
        // network is down.
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)
        removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
        stopUpdateTimelineStatus()
        playerBinder?.onStopRecord()
        onEndAudioTalk()
        stopPlayer()
    }

    fun onNetworkReconnect() {
        Logger2.info(
            "MultiChannelPlayerController",
            "onNetworkReconnect, isShown:" + isShown + ", isLive:" + isLive()
        )
        PlayerFlowLogger.networkReconnect(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
        // Log on again before queuing a new start, which goes to live or timeline playback
        // depending on the current mode.
        reconnectLogon()
        if (isShown) {
            if (isLive()) {
                postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
            } else {
                postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
            }
        }
        // History is fetched even when the view is not shown, so the timeline is current when it
        // becomes visible.
        fetchHistoryTimeline(startPlayTime, true)
    }

    override fun onPlaySuccess() {
        Logger2.info("MultiChannelPlayerController", "onPlaySuccess $dualSimPlayTimeOut")
        dualSimPlayTimeOut?.let {
            // A timeout of zero or less counts as none, so no timer is started; a null timeout
            // skips this block entirely.
            val duration = if (it.toLong() > 0) {
                it
            } else {
                null
            }
            duration?.also {
                // The timer is created only once per controller; a later play success does not
                // restart it while the field still holds a timer.
                if (dualSimPlayTimer == null) {
                    val currTimer = PlaySuccessCountDownTimer(duration.toLong(), this)
                    Logger2.info("MultiChannelPlayerController", "CountDownTimer start")
                    currTimer.start()
                    dualSimPlayTimer = currTimer
                }
            }
        }
        // Drop any queued start requests, such as the delayed restart posted after a timeout
        // error, so they don't restart a player that is already running.
        mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)
        mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_LIVE.ordinal)
        isPlayerRendering = true
        showPlayerBufferingEndView()
        updatePlayTimeAndBitrate()
        // Timeline polling, the idle countdown and the live count check are skipped while the
        // device is downloading, installing or turned off by an update.
        if (!mCameraInfo.isDownloading && !mCameraInfo.isInstalling && !mCameraInfo.isOffByUpdate) {
            startUpdateTimelineStatus()
            startIdleCountdown()
            if (isLive()) {
                judgeLiveReachMaxCount()
            }
        }
        if (isLive()) {
            getG4SignalStrength()
        }
        if (mCameraInfo.isSupportBattery && isLive()) {
            // Privately shared cameras are not marked online here, but their battery status is
            // still fetched.
            if (!mCameraInfo.isPrivateShare) {
                mCameraInfo.isOnline = true
            }
            getCameraBatteryStatus(true)
        }
        viewModel?.setShowControllerBar(true)

        if (mCameraInfo.isLowPower) {
            lifecycleScope.launch {
                mCameraInfo.executeWithRealtimeStatus(mContext as FragmentActivity, false) {}
            }
        }

        if (mCameraInfo.isLowPower && lowPowerRefreshSDCard) {
            Logger2.info("MultiChannelPlayerController", "MultiChannelPlayerController#refreshSDCardStatus onPlaySuccess")
            viewModel?.refreshSDCardStatusAsync(mCameraInfo)
            // Cleared here so the SD card status is refreshed at most once for each time the flag
            // is set.
            lowPowerRefreshSDCard = false
        }
        if (viewModel?.toSetting == true) {
            playerController?.setVolume(0f)
        }
    }

    override fun onPlayError(errorCode: Int) {
        PlayerFlowLogger.multiLiveError(mCameraInfo.srcId, null, errorCode, null)
        if (mCameraInfo.isLowPower && isLowPowerLiveStarted) {
            PlayerFlowLogger.multiWakeupFailed(mCameraInfo.srcId, "errorCode=${PlayerFlowLogger.getErrorName(errorCode)}")
        }
        // Main.immediate runs the block at once when already on the main thread and posts it
        // otherwise.
        mContext.findLifecycleScopeOrOther().launch(context = Dispatchers.Main.immediate) {
            if (isLiveEvent()) {
                sendLiveEventTracking("LiveEnd", errorCode)
            } else if (isPlayBackEvent()) {
                sendPlayBackEventTracking("PlaybackEnd", errorCode)
            }
            playerBinder?.setPlayerRelease(false)

            if (mCameraInfo.isApMode) {
                verifyAPFail()
            }

            Logger2.info("MultiChannelPlayerController", "onPlayError code:$errorCode")

            when (errorCode) {
                // P2P client connections reached the maximum
                12897 -> {
                    processP2PReachMaxClientConnection()
                }

                else -> {
                    if (!isLive()) {
                        processPlayBackError(errorCode)
                    } else { // 处理直播功能
                        when (errorCode) {
                            // timeout: restart the live player
                            100005,
                            100015 -> {
                                stopUpdateTimelineStatus()
                                stopPlayer()
                                val hasMsg = mHandler.hasMessages(HandlerMsg.MSG_START_PLAY_LIVE.ordinal)
                                Logger2.info(
                                    "MultiChannelPlayerController",
                                    String.format(
                                        "Error MEDIA_ERROR_TIMEOUT Restart Player. hasMsg:%s, isShown:%s",
                                        hasMsg,
                                        isShown()
                                    )
                                )
                                // Post the restart only if no start message is already queued, so
                                // repeated timeouts leave a single retry 5000 ms later.
                                if (isShown() && !hasMsg) {
                                    postMsgDelay(HandlerMsg.MSG_START_PLAY_LIVE, 5000L)
                                }
                            }

                            else -> {
                                if (!mCameraInfo.allowFullRelay()) {
                                    // When full relay is not allowed, this code is only logged;
                                    // any other error reloads product info if it has not been
                                    // initialized.
                                    if (errorCode == 12898) {
                                        Logger2.warn("MultiChannelPlayerController", "should via full relay error")
                                    } else {
                                        if (!ProductInfoManager.getInstance().isInit) {
                                            // Cancel any earlier task first so only one product
                                            // info load is in flight.
                                            mGetProductInfoTask?.cancel(true)
                                            mGetProductInfoTask = GetProductInfoTask().also {
                                                it.execute()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onPlayCompleted() {
        Logger2.info("MultiChannelPlayerController", "onPlayCompleted")
        if (!isLive()) {
            startIdleCountdown()
            playerBinder?.onStopRecord()
            stopUpdateTimelineStatus()
            viewModel?.setLive(true)
            // With the schedule off and SD card playback in use, stay in playback, keep the
            // current position and show the turned-off state instead of switching to live.
            if (!mCameraInfo.isCameraScheduleOn() && viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                viewModel?.setLive(false)
                startPlayTime = timeline?.currentPlayTime ?: 0L
                playerStatusEventPost(PlayerStatus.TurnOff)
            } else {
                postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
                timeline?.apply {
                    setLiveMode(isLive())
                    updSliderTimestamp(System.currentTimeMillis())
                    gotoNowPlaying()
                }
            }
        }
    }

    override fun onLiveFinishLog() {
        // Each finish event is sent only after its matching start, and the status moves to the
        // finish state so it is not sent twice.
        if (mPlayerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.PlayBackStart) {
            sendPlayBackEventTracking("PlaybackFinish", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.PlayBackFinish
        } else if (mPlayerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.LiveStart) {
            liveType = SystemUtils.getPlayMode(playerBinder?.playerView)
            sendLiveEventTracking("LiveFinish", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.LiveFinish
        }
    }

    fun onDestroy() {
        clearTimelineData()
        mTimelineWorker?.stop()
        TimelineDataManager.removeListener(timelineDateListener)
        CameraMessageCenter.getInstance().removeListener(onCameraMessageListener)
        stopUpdateTimelineStatus()
        playerBinder?.onStopRecord()
        onEndAudioTalk()
        stopPlayer()
        // Recording and the player are stopped first, before the MP4 mux proxy is released.
        playerBinder?.mp4MuxProxyUninit()
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
        mGetProductInfoTask?.cancel(true)
        BatteryStatusManager.getInstance().stop()
        RelayManager.getInstance().unregister(mFullRelayDelegate)
    }

    private var playerBinder: IMultiPlayerViewBinder? = null
    private val timelineDateListener: TimelineDataManager.ITimelineDataListener

    private var isPlayerRendering = false
    private var lowPowerRefreshSDCard = false

    private var mPlayerEventTrackingStatus: LivePlayerPresent.PlayerEventTrackingStatus? = null
    private val mFullRelayDelegate: FullRelayDelegate
    private val lifecycleScope: LifecycleCoroutineScope
    internal val viewModel: MultiChannelLiveViewModel?
    private var isLowPowerLiveStarted = false
    private var mGetProductInfoTask: GetProductInfoTask? = null
    private var mTimelineWorker: CLTimelineWorker? = null
    private val mHandler: Handler
    private val timeline: NewTimeline?
    val mCameraInfo: CameraInfo
    private val onCameraMessageListener: CameraEventListener
    /**
     * Handler messages use the entry's ordinal as their code, so reordering entries changes those
     * codes.
     */
    enum class HandlerMsg {
        MSG_UPDATE_PLAY_TIME,
        MSG_TO_SETTING_TO_STOP_PLAYER,
        MSG_START_PLAY_LIVE,
        MSG_START_PLAY_LIVE_DATA,
        MSG_SHOW_REFRESH_PLAY,
        MSG_DUAL_SIM_DIALOG,
        MSG_START_PLAY_TIMELINE,
        MSG_TURN_ON_DEVICE_PLAY_SDCARD
    }
    private class GetProductInfoTask : BaseAsyncTask<Void?, Void?, Void?>() {
        protected override fun doInBackground(vararg params: Void?): Void? {
            // The value is discarded; the property is read on the task's background thread only to
            // load product info.
            ProductInfoManager.getInstance().productInfo
            return null
        }
    }
    private var dualSimPlayTimer: CountDownTimer? = null
    private var dualSimPlayTimeOut: Long? = null
}
