package com.arcsoft.privarex.dhlive.mulichannel

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.arcsoft.privarex.databinding.LayoutGunballPlayerBinding
import com.arcsoft.privarex.dhlive.NetCheckManager
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.privarex.dhlive.presenter.LivePlayerPresent
import com.arcsoft.privarex.dhlive.presenter.PopupViewAudioTalk
import com.arcsoft.privarex.dhlive.ptzTask.PtzSetPositionThreadManager
import com.arcsoft.privarex.operation.SnapshotManager
import com.arcsoft.privarex.timeline.CLTimelineWorker
import com.arcsoft.privarex.utils.PlayerFlowLogger
import com.arcsoft.privarex.utils.WakeupHelper
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2

/**
 * 多窗口播放控制类
 */
class MultiChannelPlayerController(
    private val mContext: Context,
    private val viewBinding: LayoutGunballPlayerBinding,
    private val mCameraInfo: CameraInfo,
    private val timeline: NewTimeline?,
) : PlayerStateDelegate.PlayerStateCallback {

    enum class HandlerMsg {
        MSG_UPDATE_PLAY_TIME, MSG_TO_SETTING_TO_STOP_PLAYER, MSG_START_PLAY_LIVE, MSG_START_PLAY_LIVE_DATA, MSG_SHOW_REFRESH_PLAY, MSG_DUAL_SIM_DIALOG, MSG_START_PLAY_TIMELINE, MSG_TURN_ON_DEVICE_PLAY_SDCARD
    }

    private var audioTalkBusy = false
    private var bSetMuteByAudioTalk = false
    private var bTalking = false
    private var isShown = false
    private var mPopAudioTalk: PopupViewAudioTalk? = null
    private var mTimelineWorker: CLTimelineWorker? = null
    private var playerBinder: IMultiPlayerViewBinder? = null
    private var mPlayerEventTrackingStatus: LivePlayerPresent.PlayerEventTrackingStatus? = null

    val viewModel: MultiChannelLiveViewModel? =
        (mContext as? ViewModelStoreOwner)?.let {
            ViewModelProvider(it)[MultiChannelLiveViewModel::class.java]
        }

    private var startPlayTime: Long = 0L

    private val mWakeLocker by lazy {
        WakeupHelper(mContext)
    }

    private val netCheckManager by lazy {
        NetCheckManager(mContext)
    }

    /**
     * The 'what' codes are enum ordinals, so reordering or inserting entries changes them. Posting
     * and removal must both go through HandlerMsg to stay in step.
     */
    private val mHandlerCallback = Handler.Callback { msg ->
        when (msg.what) {
            HandlerMsg.MSG_UPDATE_PLAY_TIME.ordinal -> updatePlayTimeAndBitrate()
            HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER.ordinal -> stopPlayer()
            HandlerMsg.MSG_START_PLAY_LIVE.ordinal -> resumePlayLive()
            HandlerMsg.MSG_START_PLAY_LIVE_DATA.ordinal -> {
                checkSimServicePackageStatus {
                    resumePlayLive()
                }
            }
            // arg1 == 1 is the only value read as true for resumePlayTimeline; any other arg1
            // means false.
            HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal -> {
                checkSimServicePackageStatus {
                    resumePlayTimeline(msg.arg1 == 1)
                }
            }
            HandlerMsg.MSG_TURN_ON_DEVICE_PLAY_SDCARD.ordinal -> onResume()
            // Low-power devices skip the teardown and only get the refresh view. Their player and
            // audio talk are left as they are.
            HandlerMsg.MSG_SHOW_REFRESH_PLAY.ordinal -> {
                if (!mCameraInfo.isLowPower) {
                    viewModel?.setIdleInLand(isLand())
                    getLastPlayerFrame()
                    stopUpdateTimelineStatus()
                    playerBinder?.onStopRecord()
                    onEndAudioTalk()
                    startPlayTime = timeline?.currentPlayTime ?: 0L
                    // Live streams and new-P2P devices are stopped outright. Other playback is
                    // paused so it can resume near startPlayTime.
                    if (isLive() || mCameraInfo.isSupportNewP2P) {
                        Logger2.log(TAG, "showRefreshPlayView- stopPlayer")
                        stopPlayer()
                    } else {
                        Logger2.log(TAG, "showRefreshPlayView- pausePlayer")
                        pausePlayer()
                    }
                    // Queued start messages are dropped so a start posted earlier cannot restart
                    // playback behind the refresh view.
                    removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)
                    removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
                    playerStatusEventPost(PlayerStatus.UnUsed)
                }
                showRefreshPlayView()
                Logger2.log(TAG, "showRefreshPlayView")
            }
            HandlerMsg.MSG_DUAL_SIM_DIALOG.ordinal -> {
                showDualSimDialog()
            }
        }
        // Returning false lets the Handler's own handleMessage run as well. This plain Handler
        // adds nothing there.
        false
    }

    /**
     * Bound to the main looper, so every message is handled on the UI thread whichever thread
     * posted it.
     */
    private val mHandler = Handler(Looper.getMainLooper(), mHandlerCallback)

    private fun offLine() {
        // While firmware is downloading, installing or restarting after an update, the offline
        // transition is skipped entirely.
        if (mCameraInfo.isDownloading || mCameraInfo.isInstalling || mCameraInfo.isOffByUpdate()) return
        if (isLive() || viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
            removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
            removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)
            removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
            stopUpdateTimelineStatus()
            playerBinder?.onStopRecord()
            onEndAudioTalk()
            stopPlayer()
            if (!mCameraInfo.isDownloading && !mCameraInfo.isInstalling) {
                val status: PlayerStatus
                // A low-power device that is not flagged low-power-offline is shown as asleep;
                // every other case is shown as offline.
                if (mCameraInfo.isLowPower && !mCameraInfo.isLowPowerOffline) {
                    PlayerFlowLogger.deviceSleep(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                    status = PlayerStatus.Sleep
                } else {
                    PlayerFlowLogger.deviceOffline(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                    status = PlayerStatus.Offline
                }
                playerStatusEventPost(status)
            }
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                // The timeline position is kept so SD-card playback can resume from it when the
                // device comes back.
                timeline?.let { startPlayTime = it.currentPlayTime }
            }
        }
    }

    private fun onEndAudioTalk() {
        // Guarded by bTalking, so repeated calls from refresh, offline and pause do nothing after
        // the first.
        if (!bTalking) return
        Logger2.log(TAG, "onEndAudioTalk")
        mCameraInfo.stopAudioTalker()
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalk, false))
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalkDuplex, false))
        bTalking = false
        if (bSetMuteByAudioTalk) {
            bSetMuteByAudioTalk = false
        }
        onRefreshTipReset()
    }

    private fun onLine() {
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        // Playback restarts only while the view is shown. Otherwise the next resume starts it.
        if (isShown) {
            if (isLive()) {
                postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
            } else if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
            }

            //更新下时间轴
            mTimelineWorker?.fetchIncrement(true)
            mTimelineWorker?.resetPreHoleCameraInfos()
        }
    }

    private fun onPause() {
        Logger2.log(TAG, "MultiChannelPlayerController#onPause start")
        if (viewModel?.toSetting == true) {
            // Going to settings silences the stream instead of stopping it at once.
            playerController?.setVolume(0.0f)
        }
        isShown = false
        SnapshotManager.getInstance().close()
        stopUpdateTimelineStatus()
        playerBinder?.onStopRecord()
        onEndAudioTalk()
        if (!isLive()) {
            // The resume position comes from the player time if positive, else the timeline time
            // if positive, else 0. For example, player 0 and timeline 5000 give 5000.
            startPlayTime = playerBinder?.playerController?.currentTime?.let {
                if (it > 0L) it else null
            } ?: timeline?.let {
                val t = it.currentPlayTime
                t.takeIf { t > 0 }
            } ?: 0L
        }
        // playStatus 10: the player is already paused, 9: the player is playing
        if (!isLive() && playerBinder?.playerController?.playStatus == 10) {
            Logger2.log(TAG, "MultiChannelPlayerController#onPlayerPause- 播放器已暂停，就不用处理了")
        } else if (!isLive() && playerBinder?.playerController?.playStatus == 9 && viewModel?.isPlayWithSDCard(mCameraInfo) != true) {
            Logger2.log(TAG, "MultiChannelPlayerController#onPlayerPause- 其他情况，处理")
            if (!isLive() && viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                startPlayTime = timeline?.currentPlayTime ?: 0L
            }

            if (mCameraInfo.isLowPower && viewModel?.toSetting == true && viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                // Low-power devices opened to settings keep playing and are stopped only after 2 *
                // 60 * 1000 = 120000 ms. A quick return can then cancel the stop.
                postMsgDelay(HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000L)
            } else {
                pausePlayer()
            }
        } else {
            Logger2.log(TAG, "MultiChannelPlayerController#onPlayerPause- 情况1，处理")
            if (mCameraInfo.isLowPower && viewModel?.toSetting == true) {
                postMsgDelay(HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000L)
            } else {
                stopPlayer()
            }
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                startPlayTime = timeline?.currentPlayTime ?: 0L
            }
        }

        mTimelineWorker?.onPause()
        PtzSetPositionThreadManager.getInstance().stopAll()
        mCameraInfo.destroyAudioTalker()

        //移除刷新
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)
        removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)

        // 直播结束, 回放结束
        if (isLiveEvent()) {
            sendLiveEventTracking("LiveEnd", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.LiveEnd
        } else if (isPlayBackEvent()) {
            sendPlayBackEventTracking("PlaybackEnd", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.PlayBackEnd
        }
        Logger2.log(TAG, "MultiChannelPlayerController#onPause end")
    }

    fun onPlayerStartAudioTalk(fullDuplex: Boolean, pointer: Long) {
        Logger2.log(TAG, "onPlayerStartAudioTalk audioTalkPointer=$pointer, audioTalkBusy=$audioTalkBusy, bTalking=$bTalking")
        // Ignored while a talk is busy or already running, so one session never starts twice.
        if (!audioTalkBusy && !bTalking) {
            bTalking = true
            if (fullDuplex) {
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalkDuplex, true))
            }
            mCameraInfo.startAudioTalker(mStreamSession, pointer)
            mCameraInfo.setVoiceConversion(voiceTypeCacheUseCase.invoke().value)
            if (!mCameraInfo.isSupportFullDuplexTalk) {
                if (mPopAudioTalk == null) {
                    mPopAudioTalk = PopupViewAudioTalk(mContext)
                }
                mPopAudioTalk?.showAsCenter(viewBinding.root)
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalk, true))
                // Half-duplex talk turns sound off if it was on. bSetMuteByAudioTalk records that
                // the talk made this change.
                if (!isMute) {
                    bSetMuteByAudioTalk = true

                    viewModel?.operateSetting?.emitBy(Pair(PlayerOperateMenu.Sound, true))
                }
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound, null, false))
            }
            if (mCameraInfo.isSupportFullDuplexTalk) {
                // Full-duplex talk needs the speaker, so a muted player is unmuted and the flag
                // records it.
                if (isMute) {
                    bSetMuteByAudioTalk = true

                    viewModel?.operateSetting?.emitBy(Pair(PlayerOperateMenu.Sound, false))
                }
            }
            // A pending refresh would end this talk through onEndAudioTalk, so it is cancelled
            // once talking starts.
            if (mHandler.hasMessages(HandlerMsg.MSG_SHOW_REFRESH_PLAY.ordinal)) {
                removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
                Logger2.log(TAG, "AudioTalk Remove refresh")
            }
        }
    }

    companion object {
        const val TAG = "MultiChannelPlayerController"
    }
}
