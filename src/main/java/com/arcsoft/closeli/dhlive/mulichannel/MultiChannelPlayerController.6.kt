package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.Toast
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.closeli.dhlive.common.PlayerStatus
import com.arcsoft.closeli.dhlive.common.TimelineEvent
import com.arcsoft.closeli.dhlive.common.TimelineEventType
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import app.devicemodel.CameraCapabilityUtils
import p2p.Media

class MultiChannelPlayerController constructor(context: Context, rootView: View, cameraInfo: CameraInfo, delegate: PlayerStateDelegate): PlayerStateDelegate.PlayerStateCallback{

    private val mCameraInfo: CameraInfo = cameraInfo

    private var mCurrentRecord: ArchiveRecord? = null

    private var isPlayerRendering = false

    private var isShown = false

    private var rttInfo: Media.RttInfo? = null

    /**
     * 1000 * 60 * 30 = 1800000 ms, i.e. 30 minutes.
     */
    private val TIME_LINE_NEAR_DURATION = 1000 * 60 * 30L

    private var startPlayTime: Long = 0

    private var bFromPush = false

    private var bWaitTimelineRequest = false

    private var isLowPowerLiveStarted = false

    private var pauseByUser = false

    private val timeline: NewTimeline? = null

    internal val viewModel: MultiChannelLiveViewModel? = null

    private var playerBinder: IMultiPlayerViewBinder? = null

    private lateinit var mHandler: Handler

    private fun onTimelineDataCompleted(start: Long, end: Long, isPushSDCardPlay: Boolean) {
        if (!this.bWaitTimelineRequest) {
            return
        }
        // Ignores results for the other source, for example cloud data arriving while SD card
        // playback is selected.
        if (isPushSDCardPlay != viewModel?.isPlayWithSDCard(mCameraInfo)) {
            return
        }
        val inTime = startPlayTime in start..end
        Logger2.info(
            "MultiChannelPlayerController",
            "startPlayTime=[$startPlayTime], start=[$start], end=[$end], inTime=[$inTime]"
        )

        if (mCurrentRecord == null && inTime) {
            //find section that startPlayTime located in
            mCurrentRecord = TimelineDataManager.findRecSectionByTime(
                startPlayTime, mCameraInfo.channelNo, viewModel?.isPlayWithSDCard(mCameraInfo) == true
            )
            // Trims the found section so it begins at startPlayTime. For example, a section
            // starting at 10:00:00 with duration 600000 ms and startPlayTime 10:02:00 becomes
            // 480000 ms long, starting at 10:02:00.
            mCurrentRecord = mCurrentRecord?.copy()?.apply {
                duration -= (startPlayTime - startsAt())
                setStart(startPlayTime)
            }
            //find the nearest section on the right of startPlayTime
            if (mCurrentRecord == null && bFromPush) {
                mCurrentRecord = TimelineDataManager.findRightNearestSectionRecByTime(
                    startPlayTime, mCameraInfo.channelNo, viewModel?.isPlayWithSDCard(mCameraInfo) == true
                )
                val debugStr = if (mCurrentRecord == null) "null" else DateTimeHelper.formatScrollDate(
                    mCurrentRecord?.startsAt() ?: 0
                )
                Logger2.info("MultiChannelPlayerController", "onTimelineLoadDone right nearest:$debugStr")
                // A right-hand section is used only if it starts less than TIME_LINE_NEAR_DURATION
                // after startPlayTime. Otherwise nothing is played.
                if (mCurrentRecord != null && (mCurrentRecord!!.startsAt() - startPlayTime) >= TIME_LINE_NEAR_DURATION) {
                    mCurrentRecord = null
                }
            }

            Logger2.info("MultiChannelPlayerController", "MSG_SECTION_DATA_COMPLETED ${mCurrentRecord}")
            // The wait flags are cleared only when no record was set yet and startPlayTime fell
            // inside [start, end]. Any other result keeps waiting for a later callback.
            bFromPush = false
            bWaitTimelineRequest = false

            //recv data not live,then start play back
            if (!isLive()) {
                postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
            }
        }
    }

    private fun openNoiseReduction() {
        // Noise reduction applies only to the QuanZhi872 hardware solution with a player
        // controller present. Otherwise this returns silently.
        val playerController = if (HardwareSolutionEnum.getHardwareSolutionEnum(mCameraInfo.dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            playerBinder?.getPlayerController() ?: return
        } else {
            return
        }

        // A failing setConfig is logged instead of thrown, so playback continues without it.
        runCatching {
            playerController.getMediaPlayer()?.setConfig(16777257, 1)//打开图片降噪
        }.onFailure {
            Logger2.error("MultiChannelPlayerController", "MultiChannelPlayerController#openNoiseReduction- setConfig fail", it)
        }
    }

    private fun pausePlayer() {
        mCameraInfo.stopAudioTalker()
        isPlayerRendering = false
        playerBinder?.pausePlayer()
        // The wake lock set to always on at live start is released on pause.
        mWakeLocker.clear()
    }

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

    private fun playerStatusEventPost(status: PlayerStatus) {
        Logger2.debug("MultiChannelPlayerController", "MultiChannelPlayerController#playerStatusEventPost- $status")

        // Any real status first clears Playing, then raises the new status. None only raises
        // itself.
        if (status != PlayerStatus.None) {
            viewModel?.getPlayerStatusEvent()?.emitBy(PlayerStatus.Playing to false)
        }

        viewModel?.getPlayerStatusEvent()?.emitBy(status to true)
    }

    internal fun postMsg(type: HandlerMsg) {
        // At most one message of each type stays queued, so a repeated post replaces the earlier
        // one.
        removeMsg(type)

        // The message code is the HandlerMsg ordinal, so the handler must map it back through this
        // same enum.
        mHandler.sendEmptyMessage(type.ordinal)
    }

    private fun postMsgDelay(type: HandlerMsg, delay: Long) {
        removeMsg(type)

        mHandler.sendEmptyMessageDelayed(type.ordinal, delay)
    }

    /**
     * p2p返回客户端达到上限
     */
    private fun processP2PReachMaxClientConnection() {
        Logger2.info("MultiChannelPlayerController", "reach max client:srcid ${mCameraInfo.srcId}, name:${mCameraInfo.name}")
        // Off live, a full client count stops the player. Live playback ignores it.
        if (isLive()) {
            return
        }
        // Posted so that stopping and reporting run on the handler's thread, after messages
        // already queued.
        mHandler.post {
            stopPlayer()
            playerStatusEventPost(PlayerStatus.Failed)
        }
    }

    /**
     * 回放播放错误，重新尝试播放
     */
    private fun processPlayBackError(error: Int) {
        Logger2.debug("MultiChannelPlayerController", "stopPlayer when playing SDCard with onPlayError code:$error")

        mHandler.post {
            //停止上报时间戳
            stopUpdateTimelineStatus()

            //播放失败，停止播放
            stopPlayer()
            Logger2.debug("MultiChannelPlayerController", "has MSG_START_PLAY_TIMELINE ${mHandler.hasMessages(
                HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)}, isShown:${isShown}")
            //修改开始播放时间，重新播放
            startPlayTime = timeline?.currentPlayTime ?: 0
            playerStatusEventPost(PlayerStatus.Retry)
        }
    }

    /**
     * 检查 PTZ 控制状态，如果 ptz 不可用则弹窗警告
     */
    private fun ptzControllerCheck(showToast: Boolean): Boolean {
        // Only play status 9 counts as valid for PTZ control.
        val isPtzControllerValid = getPlayerController()?.getPlayStatus() == 9

        if (!isPtzControllerValid && showToast) {
            Toast.makeText(IPCamApplication.getContext(), R.string.device_function_operation_failed_hint, Toast.LENGTH_SHORT).show()
        }

        return isPtzControllerValid
    }

    private fun reconnectLogon() {

    }

    private fun removeMsg(type: HandlerMsg) {
        // MSG_SHOW_REFRESH_PLAY is kept for these devices
        if (CameraCapabilityUtils.keepsRefreshPlayMsg(mCameraInfo)) {
            if (type == HandlerMsg.MSG_SHOW_REFRESH_PLAY) {
                return
            }
        }

        mHandler.removeMessages(type.ordinal)
    }

    private fun resumePlayLive() {
        Logger2.debug("MultiChannelPlayerController", "MultiChannelPlayerController#resumePlayLive")

        // For a low-power device, a second start after live already began is logged as a retry.
        if (mCameraInfo.isLowPower && isLowPowerLiveStarted) {
            PlayerFlowLogger.multiLiveRetry(mCameraInfo.srcId, null, "reason=wakeup_timeout_30s")
        }
        PlayerFlowLogger.multiLiveStart(mCameraInfo.srcId, null, "isLowPower=${mCameraInfo.isLowPower}")
        pauseByUser = false
        viewModel?.setLive(true)
        viewModel?.resetCurrentSpeedPosition()
        //停止上报时间戳
        stopUpdateTimelineStatus()

        // Branch order matters, because the first match wins. A lost network hides every device
        // state, and an update hides the offline, sleep and schedule states.
        when {
            !NetworkManager.isNetworkConnected() -> {
                PlayerFlowLogger.networkLost(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                playerStatusEventPost(PlayerStatus.Disconnect)
            }

            mCameraInfo.isOffByUpdate -> {
                Logger2.debug("MultiChannelPlayerController", "update view resumePlayLive")
                if (mCameraInfo.isDownloading || mCameraInfo.isInstalling) {
                    playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
                } else {
                    playerStatusEventPost(PlayerStatus.OffByUpdate)
                }
            }

            // A device with sleep on is not treated as offline here. It falls through to the later
            // checks.
            !mCameraInfo.isOnline && !mCameraInfo.isSleepOn -> {
                stopPlayer()

                if (mCameraInfo.isLowPower && !mCameraInfo.isLowPowerOffline) {
                    PlayerFlowLogger.deviceSleep(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                    playerStatusEventPost(PlayerStatus.Sleep)
                } else {
                    PlayerFlowLogger.deviceOffline(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                    playerStatusEventPost(PlayerStatus.Offline)
                }
            }

            // A forced update does not block live start for low-power devices.
            mCameraInfo.isForceUpdate && !mCameraInfo.isLowPower -> {
                playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
            }

            !mCameraInfo.isCameraScheduleOn -> {
                PlayerFlowLogger.deviceTurnOff(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                stopPlayer()
                playerStatusEventPost(PlayerStatus.TurnOff)
            }

            else -> {
                showPlayerBufferingStartView()

                checkSimServicePackageStatus {
                    //清除暂停标记
                    pauseByUser = false
                    mWakeLocker.setAlways()

                    Logger2.debug("MultiChannelPlayerController", "MultiChannelPlayerController#resumePlayLive- startPlayLiveData")
                    playerBinder?.onStopRecord()

                    if (mCameraInfo.isLowPower) {
                        PlayerFlowLogger.multiWakeupStart(mCameraInfo.srcId)
                        mCameraInfo.wakeupDoorbell()
                    }

                    // The debug buffer settings must reach every controller before
                    // startPlayLiveData, so the first frames use them.
                    playerBinder?.getPlayerControllers()?.forEach {
                        it.value?.setCustomLiveBufferEnable(if (DebugConfig.getCustomLiveBufferEnable().value as Boolean) { 1 } else { 0 } )
                        it.value?.setCustomLiveBufferCanPlay((DebugConfig.getCustomLiveBufferCanPlay().value as Number).toInt())
                        it.value?.setCustomLiveBufferNeedBuffer((DebugConfig.getCustomLiveBufferNeedBuffer().value as Number).toInt())
                    }

                    playerBinder?.startPlayLiveData()
                    startLogPlayback(true)

                    // The RTT info is read only after live data has been requested.
                    rttInfo = Media.Instance().getRttInfo(mCameraInfo.srcId)
                }

                // On devices where keepsRefreshPlayMsg is true, this leaves the pending refresh
                // message in place.
                removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)

                viewModel?.getTimelineEvent()?.emitBy(
                    TimelineEventType.Normal to TimelineEvent(
                        System.currentTimeMillis(), true, false
                    )
                )
            }
        }
    }

}
