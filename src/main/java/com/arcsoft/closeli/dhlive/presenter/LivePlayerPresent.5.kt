/*
 * Drives the live and timeline player screen. It reacts to handler messages, permission results,
 * device setting replies and talk events by starting, pausing or stopping the stream and by
 * updating the function controller's menu items and views. Every delayed action runs through one
 * Handler callback keyed by the MSG_ codes, so posting or removing a message is how an action is
 * scheduled or cancelled. Talk state lives in bTalking, audioTalkBusy and two mute flags. Setting
 * replies change mCameraInfo only when the request result has failflag 0.
 */
package com.arcsoft.closeli.dhlive.presenter

import analytics.EventTracker
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import battery.BatteryCallback
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LiveCountModel
import com.arcsoft.closeli.dhlive.NetCheckManager
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.closeli.utils.ex.getCurZoomMaxRatio
import com.arcsoft.closeli.utils.ex.isSettingOn
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.utils.GsonUtils
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v2.clsdk.player.CLXPlayerController
import devicesettings.getFocusSetting
import devicesettings.getMotionDetectSetting
import devicesettings.getPeopleDetectSetting
import devicesettings.getTempHumiSetting
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import streaming.StreamSession

class LivePlayerPresent :
    LiveConfig(),
    BatteryCallback<CLXApDeviceBattery?>,
    FullRelayDelegate.FullRelayCallback,
    PlayerStateDelegate.PlayerStateCallback {
    /**
     * Set to true when a talk session starts, so a second start request is ignored until it is
     * cleared.
     */
    private var bTalking = false
    private lateinit var viewBinding: IPlayerViewBinding

    internal val TAG = this::class.java.simpleName
    private val MSG_UPDATE_PLAY_TIME: Int
    private val MSG_TO_SETTING_TO_STOP_PLAYER: Int
    /**
     * Marks that the speaker was muted by starting a half-duplex talk, not by the user.
     */
    private var bSetMuteByAudioTalk = false
    /**
     * Marks that the speaker was unmuted by starting a full-duplex talk, not by the user.
     */
    private var setUnmuteByAudioTalk = false
    private var mPlayerController: CLXPlayerController? = null
    private var mStreamSession: StreamSession? = null
    private val mDeviceSession: CLXDeviceSession
    /**
     * Holds the timeline position captured when the refresh view is shown.
     */
    private var startPlayTime = 0L

    /**
     * Part of the condition that enables the talk menu items in onAudioTalkStatusChanged.
     */
    private var isPlayerRendering = false
    private var audioTalkBusy = false
    private val MSG_START_PLAY_LIVE: Int
    private val MSG_START_PLAY_LIVE_DATA: Int
    private val MSG_HIDE_CONTROLLER_BAR: Int
    private val MSG_SHOW_CONTROLLER_BAR: Int
    private val MSG_SHOW_REFRESH_PLAY: Int
    private val MSG_START_PLAY_TIMELINE: Int
    private val MSG_TURN_ON_DEVICE_PLAY_SDCARD: Int
    internal val mHandler: Handler
    internal val MSG_DUAL_SIM_DIALOG: Int
    internal fun onPlayerStartAudioTalk(type: Long) {

        // Returns early while the device is busy or a talk is already running, so repeated taps
        // never start a second talker.
        if (audioTalkBusy || bTalking) return
        Logger2.i(TAG, "onPlayerStartAudioTalk")
        bTalking = true
        mCameraInfo.startAudioTalker(mStreamSession, type)
        mCameraInfo.setVoiceConversion(voiceTypeCacheUseCase.invoke().value)
        mPlayerFunctionController?.showStartTalkingView(true)
        // In half duplex, the speaker is muted through the same MENU_SOUND click path the user
        // would take, but only if it is currently unmuted. If it is already muted, nothing changes
        // and the flag stays false.
        if (!this.isSupportFullDuplexTalk && !isMute) {
            bSetMuteByAudioTalk = true
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND)
        }

        // In full duplex it works the other way: a muted speaker is unmuted, and the change is
        // recorded in setUnmuteByAudioTalk.
        if (this.isSupportFullDuplexTalk && isMute) {
            setUnmuteByAudioTalk = true
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND)
        }

        mPlayerFunctionController?.onItemSelected(
            if (this.isSupportFullDuplexTalk) LiveFunctionType.MENU_AUDIOTALK_DUPLEX else LiveFunctionType.MENU_AUDIOTALK,
            true,
        )

        // Pending hide-controller and refresh-play messages are cancelled, so neither one fires
        // while the user is talking.
        if (mHandler.hasMessages(MSG_HIDE_CONTROLLER_BAR)) {
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
            Logger2.i(TAG, "AudioTalk Remove refresh")
        }
        if (mHandler.hasMessages(MSG_SHOW_REFRESH_PLAY)) {
            mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
            Logger2.i(TAG, "AudioTalk Remove refresh")
        }
    }

    private fun openNoiseReduction() {
        // 目前NoiseReduction只应用到权志方案上
        if (HardwareSolutionEnum.getHardwareSolutionEnum(mCameraInfo.dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            // A failure in setConfig is caught and logged, so playback carries on without noise
            // reduction.
            mPlayerController?.mediaPlayer?.let {
                runCatching {
                    it.setConfig(16777257, 1)
                }.onFailure { err ->
                    Logger2.e(TAG, "LivePlayerPresent#openNoiseReduction- setConfig fail", err)
                }
            }
        }
    }

    /**
     * A null string or a failed parse does nothing. For counts P2P 2 and Relay 3, current is 5. If
     * the max counts are P2P 2 and Relay 2, max is 4, and 5 > 4 stops the player. If both max
     * counts are 0, Max_count is used instead. Equal counts do not stop playback. The event log is
     * sent whenever parsing succeeds, whether or not the limit was exceeded.
     */
    private fun judgeLiveReachMaxCount(liveCountInfo: String?) {
        liveCountInfo?.run {
            GsonUtils.fromJson(this, LiveCountModel::class.java)?.run {
                val currentCount = P2P_live_count + Relay_live_count
                var maxCount = P2P_max_count + Relay_max_count
                if (maxCount == 0) {
                    maxCount = Max_count
                }
                Logger2.i(TAG, "播放最大链接数 currentCount: $currentCount, maxCount: $maxCount")
                if (currentCount > maxCount) {
                    stopPlayer()
                    mPlayerFunctionController?.showPlayFailView()
                }
                CLGPManager.getInstance().send(
                    "eventLog",
                    CLGPBaseProperty().apply {
                        message = liveCountInfo
                    },
                    "APPLIVE",
                    "MaxCount",
                    "Event",
                )
            }
        }
    }

    /**
     * Returns false, so the Handler still passes each message on to its own handleMessage after
     * this callback.
     */
    private val mHandlerCallback = Handler.Callback {
        when (it.what) {
            MSG_UPDATE_PLAY_TIME -> {
                updatePlayTimeAndBitrate()
            }
            MSG_START_PLAY_LIVE -> {
                resumePlayLive()
            }
            MSG_START_PLAY_LIVE_DATA -> {
                // Live data and timeline playback start only once checkSimServicePackageStatus
                // calls back. For the timeline, arg1 == 1 becomes the boolean argument.
                checkSimServicePackageStatus {
                    startPlayLiveData()
                }
            }
            MSG_START_PLAY_TIMELINE -> {
                checkSimServicePackageStatus {
                    resumePlayTimeline(it.arg1 == 1)
                }
            }
            MSG_TURN_ON_DEVICE_PLAY_SDCARD -> {
                onPlayerResume()
            }
            MSG_TO_SETTING_TO_STOP_PLAYER -> {
                stopPlayer()
            }
            MSG_SHOW_REFRESH_PLAY -> {
                // Low-power devices only get the refresh view. All other devices first stop
                // timeline updates, recording and talk, then save the timeline position.
                if (!mCameraInfo.isLowPower) {
                    stopUpdateTimelineStatus()
                    onStopRecord()
                    onEndAudioTalk()
                    mPlayerFunctionController?.let {
                        startPlayTime = it.timelinePlayTime
                    }
                    // Live streams and new-P2P devices are fully stopped. Other timeline playback
                    // is only paused.
                    if (isLive || mCameraInfo.isSupportNewP2P) {
                        Logger2.i(TAG, "LivePlayerPresent#showRefreshPlayView- stopPlayer")
                        stopPlayer()
                    } else {
                        Logger2.i(TAG, "LivePlayerPresent#showRefreshPlayView- pausePlayer")
                        pausePlayer()
                    }
                    // Pending start messages are removed, so they cannot restart playback behind
                    // the refresh view.
                    mHandler.removeMessages(MSG_START_PLAY_LIVE)
                    mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
                }
                mPlayerFunctionController?.showRefreshPlayView()
                Logger2.i(TAG, "showRefreshPlayView")
            }
            MSG_SHOW_CONTROLLER_BAR -> {
                mPlayerFunctionController?.showControllerBar(true)
            }
            MSG_HIDE_CONTROLLER_BAR -> {
                mPlayerFunctionController?.showControllerBar(false)
            }
            MSG_DUAL_SIM_DIALOG -> {
                showDualSimDialog()
            }
            100017 -> {
                processPlayBackError(-22)
            }
        }

        false
    }

    private fun netCheckManagerDelegate(context: Context): NetCheckManager {
        return NetCheckManager(context)
    }

    private fun onCapture(success: Boolean, neverAsk: Boolean) {
        // On denial, the capture item is re-enabled so it can be tapped again, and a deny toast is
        // shown.
        if (success) {
            EventTracker.getInstance().trackEvent(mContext, "1_Video_Snapshot")
            doSnapShot()
        } else {
            Logger2.i(TAG, "LivePlayerPresent#onCapture- no permission")
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CAPTURE, true)
            PermissionUtils.showDenyToast(mContext, 1)
        }
    }

    private fun onRecordVideo(success: Boolean, neverAsk: Boolean) {
        // Same pattern as onCapture, but for the record item.
        if (success) {
            doRecord()
        } else {
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_RECORD, true)
            PermissionUtils.showDenyToast(mContext, 1)
        }
    }

    private fun onChangeForcus(isChecked: Boolean, result: EsdRequestResult?) {
        // Does nothing unless the request succeeded. Checked stores 0 and unchecked stores 1.
        if (result == null || result.failflag != 0) return
        val value = if (isChecked) 0 else 1
        mCameraInfo.getFocusSetting()?.value = value
        // The focus value is written before the max ratio is read from mCameraInfo. The zoom is
        // then reset to 1.0 both in the player and on screen.
        mPlayerController?.run {
            setMaxScale(getCurZoomMaxRatio(mCameraInfo))
            setScaleRation(1.0f)
            mPlayerFunctionController?.showZoom(1.0f)
        }
    }

    private fun onTurnOnOffPeopleDetectStatus(
        value: String,
        result: EsdRequestResult?,
    ) = result?.run {
        // A null result or a nonzero failflag gives null and leaves the setting unchanged.
        takeIf {
            it.failflag == 0
        }
    }?.run {
        mCameraInfo.getPeopleDetectSetting()?.value = value
    }

    private fun onTurnOnOffMotionDetectStatus(
        value: String,
        result: EsdRequestResult?,
    ) = result?.run {
        takeIf {
            it.failflag == 0
        }
    }?.run {
        mCameraInfo.getMotionDetectSetting()?.value = value
    }

    private fun onTurnOnOffTemperHumi(
        value: String,
        result: EsdRequestResult?,
    ): Unit? {
        // The stored value changes only on success, but the task below is brought in line with the
        // setting either way, as long as the setting is supported.
        result?.run {
            takeIf {
                it.failflag == 0
            }
        }?.run {
            mCameraInfo.getTempHumiSetting()?.value = value
        }
        return mCameraInfo.takeIf {
            it.getTempHumiSetting().isSettingSupport()
        }?.let { cameraInfo ->
            if (cameraInfo.getTempHumiSetting().isSettingOn()) {
                TempHumiTask.startUpdateCameraTempHumi(listOf(cameraInfo))
            } else {
                TempHumiTask.run {
                    notifyDeviceDetectTempHumiChange(cameraInfo.srcId, null)
                    stop()
                }
            }
        }
    }

    private fun onVideoSizeAnimationUpdate(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue
        Logger2.w(TAG, "onAnimationUpdate: $animatedValue")
        // The cast assumes a float animator. Any other value type throws ClassCastException.
        mPlayerFunctionController?.setUpPlayerViewParams(animatedValue as Float)
    }

    private fun onGunBallCalibrationClick() {
        Logger2.w(TAG, "onGunBallCalibrationClick")
        // Sends a fixed command with no payload to this device's srcId over the command session.
        mDeviceSession.getCmdSession()
            .sendMessageTo(mCameraInfo.srcId, 1793, 0x121, null)
    }

    private fun updatePlayerViewOnScreenChanged() {
        updatePlayerView()
    }

    private fun notifyViewBindingScreenChanged() {
        viewBinding.onScreenChanged()
    }

    private fun onStartAudioTalkResult(controller: CLXPlayerController, granted: Boolean, neverAsk: Boolean) {
        if (granted) {
            // When granted, half duplex just updates the talking view. Full duplex calls api on
            // the io scheduler and handles the result on the main thread.
            if (!mCameraInfo.isSupportFullDuplexTalk) {
                mPlayerFunctionController?.showStartTalkingView(false)
            } else {
                MainScope().launch(GlobalCoroutineExceptionHandler) {
                    // The !! throws if the controller has no media player.
                    api("2_Video_Talk", "", controller.mediaPlayer!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // A nonzero errorCode ends the talk. Stream errors are only
                                // logged.
                                if (it.errorCode != 0) {
                                    onEndAudioTalk()
                                }
                            },
                            { th: Throwable ->
                                th.message?.let { it1 ->
                                    Logger2.e(TAG, it1)
                                }
                            },
                        )
                }
            }
        } else {
            // On denial, a deny toast is shown and no talk is started.
            PermissionUtils.showDenyToast(mContext, 3)
        }
    }

    private fun onAudioTalkStatusChanged() {
        // A busy device ends any running talk first.
        if (audioTalkBusy) {
            onEndAudioTalk()
        }
        // Both talk items are enabled only when the device is not busy, the player is rendering,
        // and no firmware update is running or has turned the camera off. For example, rendering
        // with no update enables them, while any update disables them.
        val enable =
            (!audioTalkBusy && isPlayerRendering && !isUpdatingCameraFW && !mCameraInfo.isOffByUpdate)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK, enable)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, enable)
    }

}
