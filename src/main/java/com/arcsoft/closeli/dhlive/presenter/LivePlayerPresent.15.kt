/*
 * LivePlayerPresent runs the player for one camera, in live or playback mode: it builds the player
 * view, registers camera-message and full-relay listeners, and tears the player down in
 * stopPlayer. While playing, updatePlayTimeAndBitrate posts itself again through mHandler at each
 * BASIC_UPD_INTERVAL, pushing play time, event icon, bitrate and recording state to the
 * PlayerFunctionController. In cloud playback it also checks that the cached archive record still
 * covers the play position and reloads it in a coroutine if not. updatePlayerAspect picks the
 * scale ratio and scale mode from the zoom wrappers, orientation and fisheye type. viewBinding is
 * lateinit and is set only by the secondary constructor, so building through the primary
 * constructor alone makes any method that touches it throw.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.arcsoft.closeli.ProductInfoManager
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.playerviewbinding.NormalPlayerViewBinding
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.eventType2IconResId
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.widget.FishEyeModePopupMenu
import com.privarex.constant.BaseAsyncTask
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import callback.BatteryCallback
import app.camera.CameraEventListener
import device.isDrivingRecorder
import com.v2.clsdk.player.VideoOrientationConstants
import center.CameraMessageCenter
import center.FullRelayCenter

/**
 * Also serves as the player-state, full-relay and battery callback; the battery callback is
 * onResponse.
 */
class LivePlayerPresent(
    context: Context,
    lifecycleScope: CoroutineScope,
    val viewModel: LivePreviewViewModel,
    cameraInfo: CameraInfo,
    coverView: ViewGroup,
    binder: DeviceStatusCommonViewBinder?,
    controller: PlayerFunctionController?
) : LiveConfig(context, lifecycleScope, cameraInfo, coverView, binder, controller),
    PlayerStateDelegate.PlayerStateCallback, FullRelayDelegate.FullRelayCallback,
    BatteryCallback<CLXApDeviceBattery?> {
    private val TAG: String
    private val onCameraMessageListener: CameraEventListener
    private val mFullRelayDelegate: FullRelayDelegate
    private val mHandler: Handler
    /**
     * Passed to setUpPlayerViewParams by updatePlayerView; stays 0 unless set elsewhere.
     */
    private var mPlayerViewRatio = 0f
    private var needGetMaxCount = true

    private var preferences: EncryptPreference? = null

    private var picFocusWrapper: PicFocusWrapper? = null
    var binocularZoomWrapper: BinocularZoomWrapper? = null
        private set

    //for getScreenSize
    private val mScreenRealSize = IntArray(2)

    //for player
    private var mPlayerController: CLXPlayerController? = null
    var isPlayerRendering: Boolean = false
        private set
    private lateinit var viewBinding: IPlayerViewBinding
    private var mWakeLocker: WakeupHelper? = null

    //view
    private var mFishEyeModePopupMenu: FishEyeModePopupMenu? = null

    var isMobileNetwork: Boolean = false
        private set
    private var dualSimPlayTimer: CountDownTimer? = null
    /**
     * Nullable: stopPlayer sets it to null, not back to 0.
     */
    private var dualSimPlayTimeOut: Long? = 0L

    //for event handler
    private val MSG_UPDATE_PLAY_TIME: Int
    private val BASIC_UPD_INTERVAL: Int
    /**
     * Grows by BASIC_UPD_INTERVAL on every tick and is never reset in this class.
     */
    private var msecElapsed = 0
    private var bReleasing = false

    //for timeline
    private var refreshCurrentRecordJob: Job? = null
    /**
     * The archive record that is expected to contain the playback position; replaced by the first
     * section object TimelineDataManager returns for that position.
     */
    private var mCurrentRecord: ArchiveRecord? = null


    /**
     * Shuts features down first (timer, wake lock, audio talker, controller functions, recording)
     * and releases the native player last; exceptions from the release are caught, so
     * viewBinding.stopPlayer still runs.
     */
    fun stopPlayer() {
        Logger2.d(this.TAG, "LivePlayerPresent#stopPlayer")

        PlayerFlowLogger.singleLiveStop(mCameraInfo.srcId)
        dualSimPlayTimer?.cancel()
        dualSimPlayTimer = null
        dualSimPlayTimeOut = null
        Logger2.d(
            TAG,
            "dualSimPlayTimer $dualSimPlayTimer, dualSimPlayTimeOut $dualSimPlayTimeOut"
        )

        mWakeLocker?.let {
            it.clear()
        }

        mCameraInfo.destroyAudioTalker()

        mPlayerFunctionController?.disableFunctions()

        viewBinding.hidePlayerBarProgressbar()
        onStopRecord()
        Logger2.i(
            TAG,
            "Stop video player: invoke thread to stop player, player = " + viewBinding.playerView
        )
        try {
            // Flags and volume are reset before releasePlayer, so anything reading them during the
            // release already sees the stopped state.
            needGetMaxCount = true
            isPlayerRendering = false
            bReleasing = true
            viewBinding.setVolume(0f)
            mPlayerController?.let {
                it.releasePlayer()
            }
            Logger2.i("LivePlayer", "releasePlayer")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            Logger2.i(this.TAG, "Stop video player: player == null")
        }
        Logger2.i(this.TAG, "Stop video player: end")
        viewBinding.stopPlayer()
    }


    /**
     * Removing the pending message ends the self-posting loop of updatePlayTimeAndBitrate.
     */
    fun stopUpdateTimelineStatus() {
        mHandler.removeMessages(this.MSG_UPDATE_PLAY_TIME)
        mPlayerFunctionController?.updateRecordView(false)
    }

    /**
     * Only modes 1 and 4 are swapped to match orientation; for example, mode 1 in landscape
     * becomes 4 and is written to both the menu and the view, while other modes pass through
     * unchanged.
     */
    fun updateFishEyeFishMode() {
        if (needShowFishEyeMode() && mFishEyeModePopupMenu != null) {
            var fishEyeMode = mFishEyeModePopupMenu!!.fishEyeMode

            // Landscape uses mode 4, portrait uses mode 1
            if (isLand() && fishEyeMode == 1) {
                fishEyeMode = 4
            } else if (!isLand() && fishEyeMode == 4) {
                fishEyeMode = 1
            }
            mFishEyeModePopupMenu!!.setFishEyeMode(fishEyeMode)
            viewBinding.playerView.setFishEyeMode(fishEyeMode)
        }
    }

    /**
     * The result of the save is only logged; a failure is neither retried nor rolled back.
     */
    override fun updateOpticalZoom(value: Int) {
        super.updateOpticalZoom(value)
        Logger2.d(TAG, "updateOpticalZoom: progress $value")
        // 98 is the setting path of the optical zoom value
        SaveSettingTask.saveSettingByPath(
            mCameraInfo.srcId, mCameraInfo.channelNo,
            98, value
        ) { result ->
            if (result == EsdRequestResult.getStatusOk()) {
                Logger2.i(TAG, "UpdateOpticalZoom.onSuccessful")
            } else {
                Logger2.i(TAG, "UpdateOpticalZoom.onFailed")
            }
        }
    }


    /**
     * The next tick is scheduled before any other work, so the early return below does not stop
     * the loop; each call adds exactly one interval to msecElapsed.
     */
    fun updatePlayTimeAndBitrate() {
        msecElapsed += BASIC_UPD_INTERVAL
        mHandler.sendEmptyMessageDelayed(
            MSG_UPDATE_PLAY_TIME,
            BASIC_UPD_INTERVAL.toLong()
        )
        val playTime = playPosition
        val playString = getPlayerTimeString(playTime)

        val eventType = eventType2IconResId(
            TimelineDataManager.searchEventTypes(
                playTime,
                mCameraInfo.channelNo,
                viewModel.isPlayWithSDCard(mCameraInfo),
                mPlayerFunctionController?.timeline?.availableEventTypes
            )
        )
        mPlayerFunctionController?.updatePlayerTime(playTime, playString, eventType)

        // Driving recorders move the timeline only while live; all other devices move it in both
        // modes.
        if (!mCameraInfo.isDrivingRecorder || isLive()) {
            mPlayerFunctionController?.setTimelineTime(playTime, false)
        }

        Logger2.d(
            this.TAG,
            "LivePlayerPresent#updatePlayTimeAndBitrate- supportOSD = " + mCameraInfo.isSupportDrivingRecorderOSDSwitch + ", setOSD = " + mCameraInfo.drivingRecorderOSDSwitch
        )
        mPlayerFunctionController?.updatePlayerBitrate(playerBitrate)

        // 更新播放器的录制状态 (play status 9 means recording)
        mPlayerFunctionController?.updateRecordView(
            isLive()
                    && playerController != null
                    && playerController!!.playStatus == 9
        )
        //判断当前录像是否合法
        if (!isLive() && !viewModel.isPlayWithSDCard(mCameraInfo)) {
            // With no cached record the check is skipped, and no reload is started either.
            val currentRecord = mCurrentRecord ?: return
            val channelPlayTime = playPosition

            val startTime: Long = currentRecord.startsAt()
            val endTime: Long = currentRecord.startsAt() + currentRecord.getDuration()

            if (startTime > channelPlayTime || channelPlayTime > endTime) {
                Logger2.d(
                    TAG,
                    "LivePlayerPresent#updatePlayTimeAndBitrate- mCurrentRecord is incorrect, try to refresh"
                )
                // Cancelling the earlier job keeps a stale lookup from overwriting the record
                // after a newer one starts.
                if (refreshCurrentRecordJob?.isActive == true) {
                    refreshCurrentRecordJob?.cancel()
                }

                // A reload is launched only when mContext is a LifecycleOwner; otherwise the job
                // becomes null and nothing runs.
                refreshCurrentRecordJob = (mContext as? LifecycleOwner)?.lifecycleScope?.launch {
                    val records = TimelineDataManager.getSectionObjects(
                        channelPlayTime,
                        mCameraInfo.channelNo,
                        viewModel.isPlayWithSDCard(mCameraInfo)
                    )
                    // An empty result stores null, so later ticks return early until another path
                    // sets mCurrentRecord.
                    this@LivePlayerPresent.mCurrentRecord = records.firstOrNull()
                }
            }
        }
    }


    fun updatePlayerAspect() {
        // The binocular wrapper's scale is used when picFocusWrapper is null. The orientation
        // block below then overrides this: portrait resets the scale to 1, and landscape wall-mode
        // fisheye sets its own ratio.
        picFocusWrapper?.let {
            val scale = if (isLive()) it.realScale else 1f
            mPlayerController?.setScaleRation(scale)
        } ?: binocularZoomWrapper?.let {
            val scale =
                if (isLive()) it.playerScale else 1f
            mPlayerController?.setScaleRation(scale)
        }

        if (isLand()) {
            if (isWallModeFishEye) {
                if (mPlayerController != null) {
                    val scale: Float = if (this.is180RectangleFishEye) {
                        1f * mScreenRealSize[0] / mScreenRealSize[1]
                    } else {
                        RATIO_FISHEYE
                    }
                    mPlayerController!!.setScaleRation(scale)
                }
            } else {
                mPlayerController?.setScaleMode(VideoOrientationConstants.SCALE_MODE_LANDSCAPE)
            }
        } else {
            mPlayerController?.setScaleRation(1f)
            mPlayerController?.setScaleMode(VideoOrientationConstants.SCALE_MODE_PORTRAIT)
        }
    }


    /**
     * The aspect is applied to the player before the view parameters are laid out.
     */
    fun updatePlayerView() {
        updatePlayerAspect()
        mPlayerFunctionController?.setUpPlayerViewParams(mPlayerViewRatio)
    }

    override fun updatePlayerZoomValue() {
        mPlayerController?.updateZoomValue()
    }

    /**
     * Fetches product info on a background thread; its result is not used in this class.
     */
    private class GetProductInfoTask : BaseAsyncTask<Void?, Void?, Void?>() {
        protected override fun doInBackground(vararg params: Void?): Void? {
            ProductInfoManager.getInstance().getProductInfo()
            return null
        }
    }


    /**
     * A null battery report is ignored.
     */
    override fun onResponse(battery: CLXApDeviceBattery?) {
        battery?.run {
            mPlayerFunctionController?.updateBattery(batteryStatus, percent)
        }
    }


    /**
     * Any queued message of the same kind is removed first, so at most one is pending; the value
     * travels in arg1.
     */
    private fun postMsg(what: Int, value: Int) {
        mHandler.removeMessages(what)
        val msg: Message = mHandler.obtainMessage(what, value, 0)
        mHandler.sendMessage(msg)
    }


    /**
     * Creates and attaches the view binding first, because the popup callback and initPlayer both
     * rely on it. Listeners are registered only after the player is set up.
     */
    constructor(
        context: Context,
        lifecycleScope: CoroutineScope,
        viewModel: LivePreviewViewModel,
        cameraInfo: CameraInfo,
        parentView: ViewGroup,
        coverView: ViewGroup,
        binder: DeviceStatusCommonViewBinder?,
        controller: PlayerFunctionController?
    ) : this(context, lifecycleScope, viewModel, cameraInfo, coverView, binder, controller) {
        viewBinding = NormalPlayerViewBinding(context, parentView)
        parentView.addView(viewBinding.root)
        preferences = EncryptPreference.getInstance(context.applicationContext, "GeneralInfo")
        SystemUtils.getRealScreen(mContext, mScreenRealSize)
        mWakeLocker = WakeupHelper(mContext)
        mFishEyeModePopupMenu = FishEyeModePopupMenu(mContext) { fishEyeMode, _ ->
            viewBinding.playerView.setFishEyeMode(fishEyeMode)
        }
        initPlayer()
        CameraMessageCenter.getInstance().addListener(onCameraMessageListener)
        FullRelayCenter.getInstance().addListener(mFullRelayDelegate)
        // Read once at construction and not refreshed here.
        isMobileNetwork = NetworkManager.isMobileActive(mContext)
    }


    /**
     * Holds the position and event time of a touch-down.
     */
    private data class SimpleTouchDownData(val x: Float, val y: Float, val eventTime: Long)

    enum class PlayerEventTrackingStatus {
        None,  // 不做统计
        LiveStart,  // 直播开始
        LiveFinish,  // 直播播放成功
        LiveEnd,  // 直播结束
        PlayBackStart,  // 回放开始
        PlayBackFinish,  // 回放播放成功
        PlayBackEnd,  // 回放结束
    }

    companion object {
        /**
         * Scale ratio used in landscape for wall-mode fisheyes that are not 180 rectangle types.
         */
        private const val RATIO_FISHEYE = 1.23f
    }
}
