package com.arcsoft.privarex.dhlive.mulichannel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.Permissions
import com.arcsoft.privarex.databinding.LayoutGunballPlayerBinding
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.privarex.dhlive.presenter.LivePlayerPresent
import com.arcsoft.privarex.dhlive.presenter.usecase.IdleDialogUseCase
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.privarex.h5.DHWebActivity
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.privarex.timeline.CLTimelineWorker
import com.arcsoft.closeli.utils.MultiHDPopupHelper
import com.arcsoft.privarex.utils.PermissionUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.getIdleTime
import com.arcsoft.privarex.utils.ex.switchVideoQuality
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.model.SimCardCompanyResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.elk.ProtoLogManager
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MultiChannelPlayerController(
    val mCameraInfo: CameraInfo,
    private val mDeviceSession: CLXDeviceSession?,
    private val mContext: Context,
    private val viewBinding: LayoutGunballPlayerBinding,
    private val viewModel: MultiChannelLiveViewModel?,
    private var playerBinder: IMultiPlayerViewBinder?
) : PlayerStateDelegate.PlayerStateCallback {


    private var mTimelineWorker: CLTimelineWorker? = null
    private var mRequestId: String? = null
    private var liveType: String? = null

    private val mHandler: Handler

    private var idleDialogUseCase: IdleDialogUseCase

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

    private var isLowPowerLiveStarted = false


    private val TIME_DOOR_BELL_WAKE_UP_TIMEOUT: Long
    private fun showPlayerStatusView(
        type: DeviceStatusCommonViewBinder.PlayerStatusViewType,
        code: Int = -1
    ) {
        // Every status except PLAYER_UNUSED also puts the player into its offline state.
        if (type != DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_UNUSED) playerBinder?.offline()
        playerBinder?.setProgressBarVisible(false)
        // Only a positive code is passed to the status views. The default of -1, or 0, shows the
        // status without a code.
        if (code > 0) {
            statusViewBinderList?.forEach { pair ->
                pair.second.show(
                    type,
                    mCameraInfo,
                    code,
                    isLand()
                )
            }
        } else {
            statusViewBinderList?.forEach { pair ->
                pair.second.show(
                    type,
                    mCameraInfo,
                    isLand = isLand()
                )
            }
        }

        viewModel?.showControllerBarEvent?.emitBy(true)

        // Clears the function menu while a status view is shown.
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(null, null, false))
    }

    private fun showPlayerBufferingStartView() {
        playerBinder?.setProgressBarVisible(true)

        // Buffering start resets the status, then reports Playing without data yet. The end of
        // buffering reports Playing with data.
        playerStatusEventPost(PlayerStatus.None)
        playerStatusEventPost(PlayerStatus.Playing, false)

        updatePlayingState(true)
    }

    private fun showPlayerBufferingEndView() {
        playerBinder?.showPlayerBufferingEndView()

        playerStatusEventPost(PlayerStatus.Playing, true)
        updatePlayingState(true)
    }


    private fun startIdleCountdown() {
        // An already pending refresh message is left alone, so repeated calls never push the idle
        // timeout back. The first scheduled deadline stands until the message fires or is removed.
        if (mHandler.hasMessages(HandlerMsg.MSG_SHOW_REFRESH_PLAY.ordinal))
            return

        val timeOut = getIdleTime(mCameraInfo)

        Logger2.d(TAG, "REFRESH_PLAY_OVER_TIME = $timeOut")
        postMsgDelay(HandlerMsg.MSG_SHOW_REFRESH_PLAY, timeOut)
    }

    private fun showRefreshPlayView() {
        idleDialogUseCase.invoke(mContext, mCameraInfo, mDeviceSession) {
            onRefreshTipReset()
        }
    }

    private var mHDSelectorPopupHelper: MultiHDPopupHelper? = null
    private fun showHDListPop() {
        val size = viewModel?.mVideoQualityStr?.size ?: 0
        // With fewer than two qualities there is nothing to choose between, so no popup is shown.
        if (size < 2) return

        // The popup is built once. Its callback looks up the quality list at selection time, not
        // at build time.
        if (mHDSelectorPopupHelper == null) {
            mHDSelectorPopupHelper = MultiHDPopupHelper(mContext as Activity) {
                viewModel?.mVideoQualityStr?.get(it)?.let {
                    switchVideoQuality(mCameraInfo, mContext, it) { msgCode ->
                        if (msgCode != null && msgCode == 0) {
                            viewModel.operateSettingForUI.emitBy(
                                PlayerFunctionUI(
                                    PlayerOperateMenu.HD,
                                    true
                                )
                            )
                        }
                    }
                }
            }
        }

        mHDSelectorPopupHelper?.show(
            viewBinding.root,
            viewModel?.mHDStrTip,
            viewModel?.mVideoQualityStr?.indexOf(mCameraInfo.currentVideoQuality) ?: 0
        )
    }

    private var mPlayerEventTrackingStatus: LivePlayerPresent.PlayerEventTrackingStatus? = null
    /**
     * Starts event tracking for live or timeline playback.
     */
    private fun startLogPlayback(
        live: Boolean,
        timelineIndex: Int = 0, timeline: LongArray? = null, timelineLabel: String? = null
    ) {
        //tracking
        mRequestId = ProtoLogManager.generateRequestId()

        playerBinder?.playerView?.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? = mRequestId
            override fun getZoomValue(): Int =
                CameraCapabilityUtils.getZoomValue(mCameraInfo, isLive())
        })

        // The timeline worker is tagged with the same id and this channel, so its logs match the
        // player's.
        mTimelineWorker?.setRequestId(mRequestId, mCameraInfo.channelNo)

        if (live) {
            liveType = SystemUtils.getPlayMode(playerBinder?.playerView)
            // An open playback tracking session is closed before live tracking starts, so the two
            // never overlap.
            if (isPlayBackEvent()) {
                sendPlayBackEventTracking("PlaybackEnd", 0)
            }
            // Live-start tracking is skipped when the play mode is "https", compared
            // case-insensitively. A null mode still sends it.
            if (!liveType.equals("https", true)) {
                sendLiveEventTracking("LiveStart", 0)
            }
            mPlayerEventTrackingStatus =
                LivePlayerPresent.PlayerEventTrackingStatus.LiveStart
        } else {
            // An open live session is closed before playback tracking starts.
            if (isLiveEvent()) {
                sendLiveEventTracking("LiveEnd", 0)
            }
            sendPlayBackEventTracking(
                "PlaybackStart",
                0,
                timelineIndex,
                timeline,
                timelineLabel
            )
            mPlayerEventTrackingStatus =
                LivePlayerPresent.PlayerEventTrackingStatus.PlayBackStart
        }
        //tracking
    }

    private fun startPlayTimelineData(timeline: LongArray?, timelineLabel: String?) {
        mWakeLocker.setAlways()
        playerBinder?.onStopRecord()

        playerBinder?.playerControllers?.forEach {
            // Each value is cast directly, so a debug setting of another type throws here. The
            // buffer settings go to every channel controller before timeline playback starts.
            it.value?.setCustomLiveBufferEnable(if (DebugConfig.customLiveBufferEnable.value as Boolean) 1 else 0)
            it.value?.setCustomLiveBufferCanPlay((DebugConfig.customLiveBufferCanPlay.value as Number).toInt())
            it.value?.setCustomLiveBufferNeedBuffer((DebugConfig.customLiveBufferNeedBuffer.value as Number).toInt())
        }

        playerBinder?.startPlayTimelineData(timeline, timelineLabel)
        openNoiseReduction()

        //tracking
        if (!isPlayBackEvent())
            startLogPlayback(
                false,
                timelineIndex = 0,
                timeline = timeline,
                timelineLabel = timelineLabel
            )
        //tracking
    }

    private fun startAudioTalk(enable: Boolean) {
        Logger2.i(TAG, "MultiChannelPlayerController#startAudioTalk")

        playerBinder?.playerController?.also { controller ->
            if (controller.playStatus <= 1) {
                Logger2.i(
                    TAG,
                    "MultiChannelPlayerController#startAudioTalk not playing, return"
                )
                return
            }

            val permissions = Permissions.RecordAudioPermissionForTalk
            if (!permissions.checkPermissions(mContext)) {
                Logger2.i(
                    TAG,
                    "MultiChannelPlayerController#startAudioTalk no permission, request"
                )

                val permissionTitle = permissions.title()
                val permissionHint = permissions.hint()
                val permissionArray = permissions.permission

                RequestPermissionDialog.request(
                    mContext,
                    permissionTitle,
                    permissionHint,
                    *permissionArray
                ) { granted, extraFlag ->
                    Logger2.i(
                        TAG,
                        "MultiChannelPlayerController#startAudioTalk request permission, $granted-$extraFlag"
                    )
                    if (granted) {
                        // 双工
                        if (!mCameraInfo.isSupportFullDuplexTalk) {
                            stopAudioTalk()
                        } else {
                            MainScope().launch(GlobalCoroutineExceptionHandler) {
                                onPlayerStartAudioTalk(enable, controller.audioOutputPointer)
                            }
                        }
                    } else {
                        PermissionUtils.showDenyToast(
                            mContext,
                            3
                        )
                    }
                }
            } else {
                Logger2.i(
                    TAG,
                    "MultiChannelPlayerController#startAudioTalk has permission, start"
                )

                // Full-duplex talk is handed the controller's audio output pointer. Half-duplex
                // talk gets 0.
                onPlayerStartAudioTalk(
                    enable,
                    if (mCameraInfo.isSupportFullDuplexTalk)
                        controller.audioOutputPointer
                    else 0
                )
            }
        }
    }

    private fun startPlayerLiveWithLowPower() {
        this.showPlayerBufferingStartView()


        this.updateRelayIPAndPort()

        // Marks that this live start went through the low-power path.
        isLowPowerLiveStarted = true
        postMsg(HandlerMsg.MSG_START_PLAY_LIVE_DATA)
        // Live data starts requesting at once. The live start itself waits out the wake-up timeout
        // so a sleeping device can come up first.
        postMsgDelay(HandlerMsg.MSG_START_PLAY_LIVE, TIME_DOOR_BELL_WAKE_UP_TIMEOUT)

        // Anchors the timeline at the moment live start was requested.
        setTimelineTime(System.currentTimeMillis())
    }

    companion object {
        private const val TAG = "MultiChannelPlayerController"

        private fun showDualSimCallback(
            view: View,
            countDownTimer: Ref.ObjectRef<CountDownTimer?>,
            dlg: Dialog,
            result: SimCardCompanyResult?
        ) {
            // A null result is ignored. A non-200 code leaves both the timer and the dialog
            // running.
            if (result == null) return
            if (result.code.toInt() == 200) {
                Logger2.i(
                    TAG,
                    "getSIMCardCompanyInfo resultInfo code is " + result.code + ", data is " + result.data
                )
                val data = result.data
                val companyInfoUrl = data?.redirectUrl
                Logger2.i(TAG, "getSIMCardCompanyInfo companyInfoUrl is $companyInfoUrl")
                // With an empty URL no page opens, but the timer is still cancelled and the dialog
                // dismissed.
                if (!TextUtils.isEmpty(companyInfoUrl)) {
                    val intent = Intent(view.context, DHWebActivity::class.java)
                    intent.putExtra("..url", companyInfoUrl)
                    // The URL is sent both as an extra and as the intent data.
                    intent.data = Uri.parse(companyInfoUrl)
                    view.context.startActivity(intent)
                }
                countDownTimer.element?.cancel()
                dlg.dismiss()
            }
        }
    }
}
