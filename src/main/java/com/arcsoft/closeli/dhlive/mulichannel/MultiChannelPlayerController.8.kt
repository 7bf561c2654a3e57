package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.closeli.dhlive.common.PlayerFunctionUI
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhlive.common.PlayerStatus
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.dhlive.presenter.PopupViewAudioTalk
import com.arcsoft.closeli.dhlive.widget.LeftDrawableTextView
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.hasSDCardGuidePurchase
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.createProfile

private const val TAG = "MultiChannelPlayerController"

class MultiChannelPlayerController(
    private val mContext: Context,
    private val mCameraInfo: CameraInfo,
    internal val viewModel: MultiChannelLiveViewModel?,
    private val viewBinding: LayoutGunballPlayerBinding,
    private val txtTitleTime: LeftDrawableTextView,
    private val timeline: NewTimeline?,
) : PlayerStateDelegate.PlayerStateCallback {

    enum class HandlerMsg {
        MSG_UPDATE_PLAY_TIME,
        MSG_TO_SETTING_TO_STOP_PLAYER,
        MSG_START_PLAY_LIVE,
        MSG_START_PLAY_LIVE_DATA,
        MSG_SHOW_REFRESH_PLAY,
        MSG_DUAL_SIM_DIALOG,
        MSG_START_PLAY_TIMELINE,
        MSG_TURN_ON_DEVICE_PLAY_SDCARD,
    }

    private var mPopAudioTalk: PopupViewAudioTalk? = null
    private var mTimelineWorker: CLTimelineWorker? = null

    private var playerBinder: IMultiPlayerViewBinder? = null

    private var dualSimPlayTimer: CountDownTimer? = null
    private var dualSimPlayTimeOut: Long? = null

    private var isLowPowerLiveStarted = false
    private var isPlayerRendering = false
    private var isShown = false
    private var needGetMaxCount = false
    private var startPlayTime = 0L

    private var bTalking = false

    /**
     * 对讲结束则判断 bSetMuteByAudioTalk值 如果值为true，则还原静音的状态。
     */
    private var bSetMuteByAudioTalk = false

    /**
     * Built once on first access. If playerBinder is still null then, the lazy value stays null
     * for the controller's lifetime.
     */
    private val statusViewBinderList: List<Pair<Boolean, DeviceStatusCommonViewBinder>>? by lazy {
        val listener = StatusViewBinderListener(this)
        // Touches on a status view toggle the controller bar instead of reaching the player.
        val onInterceptTouch: () -> Unit = {
            viewModel?.let { it.isShowControllerBar = !it.isShowControllerBar }
        }
        playerBinder?.layoutDeviceListItemStatusBindings?.map { (isMultiChannel, binding, config) ->
            val binder = DeviceStatusCommonViewBinder(
                binding, listener, isMultiChannel, config, createProfile(mCameraInfo).batteryInfo
            )
            binder.interceptTouch(onInterceptTouch)
            binder.onHide { _ ->
                // 状态UI隐藏,通知播放界面进行UI的隐藏
                viewModel?.showStatusView?.emitBy(false)
            }
            binder.onShow {
                // 状态UI显示,通知播放界面进行UI的显示
                viewModel?.showStatusView?.emitBy(true)
            }
            // Each binder keeps its multi-channel flag so callers can pick the right one.
            isMultiChannel to binder
        }?.toMutableList()
    }

    internal fun stopAudioTalk() {
        // After the first call bTalking is false, so a repeated call does nothing.
        if (bTalking) {
            Logger2.log(TAG, "onEndAudioTalk")
            mCameraInfo.stopAudioTalker()
            bTalking = false
            // Mute is restored only if the talk session set it; the flag is cleared first so the
            // restore runs once.
            if (bSetMuteByAudioTalk) {
                bSetMuteByAudioTalk = false
                viewModel?.operateSetting?.emitBy(PlayerOperateMenu.Sound to isMute)
            }
            mPopAudioTalk?.dismiss()
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(menu = PlayerOperateMenu.Sound, isSelected = null, enable = true)
            )
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(menu = PlayerOperateMenu.AudioTalk, isSelected = false)
            )
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(
                    menu = PlayerOperateMenu.AudioTalkDuplex, isSelected = false
                )
            )
            onRefreshTipReset()
        }
    }

    /**
     * MultiChannelPlayerController对象既包含播放，也包含UI刷新，
     * 是否可以分解为 PlayerController 和 UIController 两个对象
     **/
    private fun stopPlayer() {
        Logger2.log(TAG, "MultiChannelPlayerController#stopPlayer")
        PlayerFlowLogger.multiLiveStop(mCameraInfo.srcId)
        this.isLowPowerLiveStarted = false
        playerStatusEventPost(PlayerStatus.Playing, false)
        updatePlayingState(false)

        // Cancel before dropping the reference so no pending tick fires after the stop; the next
        // start then creates a fresh timer and timeout.
        dualSimPlayTimer?.cancel()

        dualSimPlayTimer = null
        dualSimPlayTimeOut = null
        Logger2.log(TAG, "dualSimPlayTimer $dualSimPlayTimer, dualSimPlayTimeOut $dualSimPlayTimeOut")
        getMWakeLocker().clear()
        playerBinder?.onStopRecord()
        isPlayerRendering = false
        playerBinder?.stopPlayer()
        needGetMaxCount = true
    }

    private fun stopUpdateTimelineStatus() {
        txtTitleTime.visibility = View.INVISIBLE
        txtTitleTime.text = ""
        txtTitleTime.clearLeftDrawables()
        removeMsg(HandlerMsg.MSG_UPDATE_PLAY_TIME)
    }

    private fun startTimelineWorker() {
        TimelineDataManager.bindCamera(this.mCameraInfo.srcId, this.mCameraInfo.channelNo)
        val worker = createTimelineWorker().also { this.mTimelineWorker = it }
        viewModel?.timelineWorker = worker
        // The worker starts for non-shared cameras; a private share needs SD-card playback, or
        // privView 2 or 3 with cloud service available.
        if (!this.mCameraInfo.isPrivateShare || mCameraInfo.supportSDCardPlayBack() || ((this.mCameraInfo.privView == 2 || this.mCameraInfo.privView == 3) && !this.mCameraInfo.isCloudServiceNotAvailable)) {
            mTimelineWorker?.start()
        }
        // History is fetched from startPlayTime even when the worker was not started.
        fetchHistoryTimeline(startPlayTime, false)
    }

    private fun supportShowTimeline(): Boolean {
        val viewModel1 = this.viewModel
        // A SD-card source with an unusable card hides the timeline, whatever the share state.
        if (viewModel1 != null && viewModel1.isPlayWithSDCard(this.mCameraInfo)) {
            if (!viewModel1.isSDCardUsable(this.mCameraInfo)) {
                return false
            }
        }
        if (this.mCameraInfo.isPrivateShare) {
            return this.mCameraInfo.supportSDCardPlayBack() || (isSupportTimeline && !this.mCameraInfo.isCloudServiceNotAvailable)
        }
        // AP mode and SD-card playback depend on a usable card with no purchase guide; otherwise
        // only cloud availability counts.
        return if (this.mCameraInfo.isApMode || viewModel?.isPlayWithSDCard(this.mCameraInfo) == true) {
            this.isSDCardUsable && !this.mCameraInfo.hasSDCardGuidePurchase()
        } else {
            !this.mCameraInfo.isCloudServiceNotAvailable
        }
    }

    private fun timeLineInPlayback() {
        val btnChangeHor = this.viewBinding.btnChangeHor
        var visibility = View.GONE
        if (btnChangeHor.isSelected) {
            this.viewBinding.btnDateHor.visibility = View.VISIBLE
            val textView = this.viewBinding.txtBackSpeedHor
            // The speed label needs playback mode on a non-shared camera, and either cloud
            // playback or an SD card that supports speed control.
            textView.visibility = if (!this.mCameraInfo.isPrivateShare && timeline?.isbLiveMode() == false &&
                (viewModel?.isPlayWithSDCard(mCameraInfo) == false ||
                    CameraCapabilityUtils.isSupportSDCardPlaybackSpeed(mCameraInfo))
            ) View.VISIBLE
            else View.GONE
            visibility = View.VISIBLE
        } else {
            this.viewBinding.btnDateHor.visibility = View.GONE
            this.viewBinding.txtBackSpeedHor.visibility = View.GONE
        }
        // Animate only on an actual change so repeated layout updates do not replay the slide.
        if (this.viewBinding.layTimelineContainer.visibility != visibility) {
            val va = AnimationUtils.loadAnimation(
                mContext,
                if (visibility == View.VISIBLE) R.anim.menu_bottom_in else R.anim.menu_bottom_out
            )
            this.viewBinding.layTimelineContainer.visibility = visibility
            this.viewBinding.layTimelineContainer.clearAnimation()
            this.viewBinding.layTimelineContainer.startAnimation(va)
        }
    }

    internal fun tryToUpdateDevice() {
        if (!mCameraInfo.isPrivateShare && mCameraInfo.isLowPower && mCameraInfo.isOnline && mCameraInfo.isWaitUpdate) {
            val batteryInfo = CameraCapabilityUtils.getBatteryInfo(mCameraInfo) ?: return
            // Battery state 1 suppresses the update dialog; missing battery info returns without
            // it too.
            if (batteryInfo.state == 1) {
                return
            }
            showDoorBellUpdateDialog()
        }
    }


    private fun turnOnOff(turnOn: Boolean) {
        Logger2.log(TAG, String.format("onTurnOnOff, turnOn:%s, isShown:%s", turnOn, isShown))
        if (turnOn) {
            PlayerFlowLogger.deviceTurnOn(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
            playerStatusEventPost(status = PlayerStatus.None)
            // Playback restarts only while visible and not downloading or installing firmware.
            if (isShown && !mCameraInfo.isDownloading && !mCameraInfo.isInstalling) {
                if (isLive) {
                    postMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_LIVE)
                } else {
                    if (viewModel?.isPlayWithSDCard(this.mCameraInfo) == true) {
                        // The SD-card turn-on message runs 500 ms after the timeline start, which
                        // is posted with no delay.
                        postMsgDelay(
                            MultiChannelPlayerController.HandlerMsg.MSG_TURN_ON_DEVICE_PLAY_SDCARD, 500L
                        )
                    }
                    postMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_TIMELINE, 0)
                }
            }
            return
        }
        // Turning off only affects live or SD-card playback; other playback is left running.
        if ((!this.isLive && viewModel?.isPlayWithSDCard(this.mCameraInfo) != true)) {
            return
        }
        // Drop queued starts so a pending message cannot restart the player after it is turned
        // off.
        removeMsg(MultiChannelPlayerController.HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        removeMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_LIVE)
        removeMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_TIMELINE)
        stopUpdateTimelineStatus()
        onEndAudioTalk()
        playerBinder?.onStopRecord()
        stopPlayer()
        if (this.mCameraInfo.isOffByUpdate) {
            Logger2.log(TAG, "update view onTurnOnOff")
            // While firmware downloads or installs, the update status carries progress instead of
            // the plain off-by-update state.
            if (this.mCameraInfo.isDownloading || this.mCameraInfo.isInstalling) {
                playerStatusEventPost(status = PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
            } else {
                playerStatusEventPost(status = PlayerStatus.OffByUpdate)
            }
        }
        if (viewModel?.isPlayWithSDCard(this.mCameraInfo) == true) {
            // Saving the current timeline position as the pause time lets SD-card playback resume
            // from it.
            timeline?.let { startPlayTime = it.currentPlayTime }
            playerBinder?.setPauseTime(startPlayTime)
        }
        playerBinder?.setProgressBarVisible(false)
        PlayerFlowLogger.deviceTurnOff(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
        playerStatusEventPost(status = PlayerStatus.TurnOff)
        return
    }

    private fun updatePlayFunctionLayout() {
        Logger2.log(
            TAG, "MultiChannelPlayerController#updatePlayFunctionLayout" + "- isLand=$isLand"
        )
        val viewModel = this.viewModel
        // A null viewModel counts as "not showing playback status".
        val localState = viewModel?.showPlayBackStatus ?: false
        this.viewBinding.playBackLand.apply {
            visibility = if (isLand && localState) View.VISIBLE
            else View.GONE
        }

        timeline?.let { timelineCurrent ->
            if (isLand) {
                // The timeline is moved into the landscape container only once. It is detached
                // first because a View can have only one parent and addView would throw otherwise;
                // -1 is MATCH_PARENT.
                viewBinding.layTimelineContainer.let { container ->
                    if (container.indexOfChild(timelineCurrent) == -1) {
                        (timelineCurrent.parent as? ViewGroup)?.removeView(timelineCurrent)
                        viewBinding.layTimelineContainer.addView(
                            timelineCurrent, FrameLayout.LayoutParams(-1, -1)
                        )
                    }
                }
            }
        }
        this.viewBinding.playerBottomBar.apply {
            visibility = if (isLand) View.VISIBLE else View.GONE
        }
        this.viewBinding.hdLand.apply {
            visibility = if (isHDVisible) View.VISIBLE else View.GONE
        }

        if (isLand) {
            if (supportShowTimeline()) {
                viewBinding.btnChangeHor.visibility = View.VISIBLE
                // Selected means playback mode, so it is the opposite of live.
                viewBinding.btnChangeHor.isSelected = !isLive
                timeLineInPlayback()
            } else {
                viewBinding.btnChangeHor.isSelected = false
                viewBinding.btnChangeHor.visibility = View.GONE
                // Still called here so the date and speed controls and the container are hidden.
                timeLineInPlayback()
            }
        }
        // The controller bar is always shown after a layout refresh.
        viewModel?.isShowControllerBar = true
    }
}
