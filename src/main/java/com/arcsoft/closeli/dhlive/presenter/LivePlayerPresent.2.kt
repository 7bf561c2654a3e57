/*
 * Presents live video for one camera: it reacts to camera push messages (timeline refresh,
 * battery, 4G signal, doorbell sleep), stores finished recordings and reports the result, and
 * sorts taps and gestures on a cover view between the controller bar, PTZ handling and the player
 * view. Most work goes through the shared `mPlayerController`, `mPlayerFunctionController` and
 * `mCameraInfo`, with null-safe calls, so events that arrive before a player exists do nothing.
 * Handler messages are routed through `handlePlayerMessage`. Debug buffer flags and transparent
 * device messages are collected from construction onward.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import com.arcsoft.closeli.R
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.presenter.usecase.BinocularZoomSettingUseCase
import com.arcsoft.closeli.dhlive.presenter.usecase.IdleDialogUseCase
import com.arcsoft.closeli.dhlive.presenter.usecase.PicFocusSettingUseCase
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.BatteryStatus
import com.v2.clsdk.model.Net4GStatus
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v3.clsdk.model.CameraMessageInfo
import com.v3.clsdk.model.MessageDoorbellActive
import callback.BatteryCallback
import camera.CameraMessageListener
import device.DeviceHelper
import device.TransparentMessageCenter
import record.Recorder
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

/**
 * Handles player state, full relay and battery callbacks. The constructor's `lifecycleScope` is
 * used for the debug flag collectors, while transparent messages use the scope of `context` when
 * it is a `LifecycleOwner`.
 */
class LivePlayerPresent(
    context: Context,
    private val lifecycleScope: CoroutineScope,
    private val viewModel: LivePreviewViewModel,
    cameraInfo: CameraInfo,
    private val coverViewGroup: ViewGroup,
    private val statusView: DeviceStatusCommonViewBinder?,
    playerFunctionController: PlayerFunctionController?
) : LiveConfig(context, cameraInfo, playerFunctionController),
    PlayerStateDelegate.PlayerStateCallback,
    FullRelayDelegate.FullRelayCallback,
    BatteryCallback<CLXApDeviceBattery> {

    val TAG = "LivePlayerPresent"

    /**
     * Must be assigned before the first touch reaches `playerCoverTouchListener`, which reads
     * `viewBinding.playerView`; reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var viewBinding: IPlayerViewBinding

    /**
     * Together with `isShown()`, this decides in the doorbell-sleep branch whether a wakeup and
     * low-power restart are needed.
     */
    private var isPlayerRendering = false
    private var isShown = false

    enum class PlayerEventTrackingStatus {
        None,
        LiveStart, LiveFinish, LiveEnd,
        PlayBackStart, PlayBackFinish, PlayBackEnd,
    }

    private var mPlayerController: CLXPlayerController? = null
    private var mRecordBitmap: Bitmap? = null

    private var mPlayerEventTrackingStatus: PlayerEventTrackingStatus = PlayerEventTrackingStatus.None
    /**
     * Ten seconds, in milliseconds.
     */
    private val TIME_LINE_NEAR_DURATION = 10000L

    private var needGetMaxCount = true
    private var mPlayerViewRatio = 1f

    var bDoorBellTFFirstTimeline = true

    private var lowPowerRefreshSDCard = true

    private var idleDialogUseCase = IdleDialogUseCase()

    private val MSG_UPDATE_PLAY_TIME = 12
    private val MSG_TO_SETTING_TO_STOP_PLAYER = 13
    private val BASIC_UPD_INTERVAL = 1000

    /**
     * Lazy, but the `init` block touches it at once, so it is built during construction.
     */
    val netCheckManager by lazy {
        NetCheckManager(context)
    }

    private val mScreenRealSize = IntArray(2)

    /**
     * Built from `mCameraInfo`, which is inherited from `LiveConfig`, so that value already exists
     * when this initializer runs.
     */
    private val mDeviceSession: CLXDeviceSession = CLXDeviceSession(mCameraInfo)

    private var startPlayTime: Long = -1
    private var mPlayBackSpeed: Float = 1.0f
    /**
     * 开始播放实时视频
     */
    private val MSG_START_PLAY_LIVE = 6
    private val MSG_START_PLAY_LIVE_DATA = 7
    /**
     * 1000 * 6 = 6000 ms before the bar hides.
     */
    private val TIME_HIDE_BAR = (1000 * 6).toLong()
    private val MSG_HIDE_CONTROLLER_BAR = 8
    private val MSG_SHOW_CONTROLLER_BAR = 9
    private val MSG_SHOW_REFRESH_PLAY = 10 //显示重新刷新页面
    private val MSG_START_PLAY_TIMELINE = 11

    /**
     * 1000 * 30 = 30000 ms.
     */
    private val TIME_DOOR_BELL_WAKE_UP_TIMEOUT: Long = 1000 * 30 //门铃唤醒超时时间

    private val MSG_TURN_ON_DEVICE_PLAY_SDCARD = 14
    private val PLAY_AP_FAIL = 21

    val MSG_DUAL_SIM_DIALOG = 22

    /**
     * Every message posted to `mHandler` is passed to `handlePlayerMessage`, whose return value
     * reports whether it was handled.
     */
    private val mHandlerCallback = Handler.Callback { message -> handlePlayerMessage(message) }
    public val mHandler: Handler = WeakHandler(mHandlerCallback)

    private val mFullRelayDelegate = FullRelayDelegate(this)

    /**
     * Starts at `Int.MIN_VALUE` widened to Long (-2147483648).
     */
    private var lastTouchDownPlayer = Int.MIN_VALUE.toLong()

    private var binocularZoomWrapper: BinocularZoomWrapper? = null
    /**
     * Forwards every player-view touch to `handlePlayerTouch`.
     */
    private val playerTouchListener = CLXPlayerView.ITouchListener { event ->
        handlePlayerTouch(event)
    }

    private var recordListener: Recorder.RecordCallback = object : Recorder.RecordCallback {
        override fun onRecordStop(success: Boolean, savePath: String?, manually: Boolean) {
            Logger2.d(TAG, "LivePlayerPresent#onRecordStop- success:$success, savePath:$savePath, manually:$manually")
            if (success && savePath != null) {
                try {
                    // A comma-joined result holds several files; for example "a.mp4,b.mp4" gives
                    // two `onRecord2MediaStore` calls, one per path.
                    if (savePath.contains(",")) {
                        val paths: List<String?> = savePath.split(",")
                        for (path in paths) {
                            mPlayerFunctionController?.onRecord2MediaStore(mContext, path)
                        }
                    } else {
                        mPlayerFunctionController?.onRecord2MediaStore(mContext, savePath)
                    }
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                // Landscape shows a toast only; portrait shows the result panel with the last
                // captured `mRecordBitmap`.
                if (isLand()) {
                    SystemUtils.showShortToast(mContext, R.string.live_record_success)
                } else {
                    mPlayerFunctionController?.showRecordResult(mRecordBitmap)
                }
            } else {
                SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
            }
        }

        override fun onRecordTime(time: Long) {
            Logger2.i(TAG, "onRecordTime : $time")
            // Checked on every recording tick, and only while recording is active.
            if (viewModel.isRecording() && SystemUtils.getSDFreeSize() < 100) { //剩余空间小于100时停止录像
                onStopRecord()
            }
        }
    }

    private val onCameraMessageListener = object : CameraMessageListener {
        override fun onCameraMessage(
            messageType: CameraMessageListener.MessageType,
            data: Any?,
            extra: Map<String, String>?
        ) {
            if (messageType == CameraMessageListener.MessageType.CameraMessage && data is CameraMessageInfo) {
                // Only messages for this camera (srcId compared ignoring case) with this exact
                // type code refresh the timeline; a `NumberFormatException` from the refresh is
                // swallowed.
                if (mCameraInfo.srcId.equals(data.srcId, ignoreCase = true) && 1819 == data.type) {
                    try {
                        startUpdateTimelineStatus()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            } else if (messageType == CameraMessageListener.MessageType.BatteryStatusNotify) {
                val status = data as BatteryStatus?
                if (status != null && status.deviceId.equals(mCameraInfo.srcId, ignoreCase = true)) {
                    Logger2.i(
                        TAG,
                        String.format(
                            "BatteryStatusNotify:srcId:%s, batteryStatus:%s",
                            status.deviceId,
                            status.batteryStatus
                        )
                    )
                    val batteryStatus = status.batteryStatus
                    // Defaults hold when the status string is empty or not JSON. For example,
                    // {"battery":1} gives battery 1 and percent -1, and `updateBattery` is called
                    // in every case.
                    var battery = 0
                    var percent = -1
                    if (!TextUtils.isEmpty(batteryStatus)) {
                        try {
                            val json = JSONObject(batteryStatus)
                            battery = json.optInt("battery")
                            percent = json.optInt("percent", -1)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    mPlayerFunctionController?.updateBattery(battery, percent)
                }
            } else if (messageType == CameraMessageListener.MessageType.Net4GStatusNotify) {
                // A safe cast plus a device-id filter: data of another type, or for another
                // device, is ignored.
                if (data != null) {
                    (data as? Net4GStatus)
                        ?.takeIf { mCameraInfo.srcId.equals(it.deviceId, ignoreCase = true) }
                        ?.let { status ->
                            val statusValue = status.status
                            Logger2.i(
                                TAG,
                                String.format(
                                    "Net4GStatusNotify:srcId:%s, 4gStatus:%s",
                                    status.deviceId,
                                    status.status
                                )
                            )
                            // The result is -1 when the string is empty, is not JSON, or has no
                            // "value" key; for example {"value":3} yields 3.
                            val signal = if (!TextUtils.isEmpty(statusValue)) {
                                try {
                                    JSONObject(statusValue).optLong("value", -1L)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    -1L
                                }
                            } else {
                                -1L
                            }
                            // Only a non-negative signal is stored in `DeviceHelper` and pushed to
                            // the controller.
                            if (signal > -1L) {
                                DeviceHelper.setG4SignalStrength(mCameraInfo, signal)
                                mPlayerFunctionController?.updateG4SignalStrength(signal)
                            }
                        }
                }
            } else if (messageType == CameraMessageListener.MessageType.DoorbellSleepOn && data != null) {
                val active = data as MessageDoorbellActive
                if (!TextUtils.isEmpty(active.deviceId)
                    && active.deviceId.equals(mCameraInfo.srcId, ignoreCase = true)
                ) {
                    Logger2.d(TAG, String.format("wakeup when DoorbellSleepOn:%s", active.deviceId))
                    // Wakes the doorbell only for a live session that is on screen and not yet
                    // rendering, so a playing or hidden player is left alone.
                    if (isLive() && !isPlayerRendering && isShown()) {
                        mCameraInfo.wakeupDoorbell()
                        startPlayerLiveWithLowPower()
                    }
                }
            }
        }

        override fun onCameraOffline(s: String, extra: String?, data: Any?) {
        }

        override fun onCameraOnline(s: String, extra: String?, data: Any?) {
        }
    }

    /**
     * Runs after the property initializers above it; `playerCoverTouchListener`, `viewRect`, the
     * use cases and `ptzController` are declared below it and are initialized only after this
     * block finishes.
     */
    init {
        netCheckManager.init()
        (context as? LifecycleOwner)?.lifecycleScope?.let { scope ->
            TransparentMessageCenter.transparentMessageFlow(cameraInfo.srcId).collect(scope) { message ->
                Logger2.d(TAG, "LivePlayerPresent#collect transparentMessage- $message")
                // 物联网卡被管控：提示后关闭页面
                if (message.body.optString("tag") == "dev_black") {
                    // Logs when the message body's "tag" field matches the checked value.
                    Logger2.d(TAG, "LivePlayerPresent#\u7269\u8054\u7f51\u5361\u7ba1\u63a7")
                    val dialog = UIApiUtils.createAlertBuilder(context)
                        .setTopTitle(R.string.common_uh_oh)
                        .setMessage(context.getString(R.string.iot_card_mismatch_hint_desc, cameraInfo.name))
                        .setPositiveButton(R.string.dl_confirm) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityUtils.getActivityByContext(context)?.finish()
                        }
                        .create()
                    // Neither back nor an outside tap closes it, so the confirm button is the only
                    // way out, and it finishes the hosting activity.
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                }
            }
        }
        // The controller takes an int, so true is sent as 1 and false as 0; while
        // `mPlayerController` is null the emitted value is dropped.
        DebugConfig.customLiveBufferEnable.collect(lifecycleScope) { enable ->
            mPlayerController?.setCustomLiveBufferEnable(if (enable) 1 else 0)
        }
        DebugConfig.customLiveBufferCanPlay.collect(lifecycleScope) { canPlay ->
            mPlayerController?.setCustomLiveBufferCanPlay(canPlay)
        }
        DebugConfig.customLiveBufferNeedBuffer.collect(lifecycleScope) { needBuffer ->
            mPlayerController?.setCustomLiveBufferNeedBuffer(needBuffer)
        }
    }

    /**
     * Detects short taps itself to toggle the controller bar, then decides whether the cover
     * consumes the event or passes it to the player view.
     */
    private val playerCoverTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        // The last single-pointer down, kept across calls so the matching up event can be judged
        // as a tap.
        var lastSingleDown: SimpleTouchDownData? = null

        // A tap needs a single-pointer up within 20 px on each axis and under 500 ms of the stored
        // down. For example, a down at (100,100, t=1000) and an up at (110,105, t=1400) is a tap;
        // the same up at t=1600 is not.
        private fun checkClick(data: SimpleTouchDownData?, event: MotionEvent): Boolean {
            Logger2.d(
                TAG,
                "LivePlayerPresent#checkClick- down=[${data?.x}-${data?.y} at ${data?.eventTime}], up=[${event.action}: ${event.x}-${event.y} at ${event.eventTime}]"
            )
            return data != null && event.action == MotionEvent.ACTION_UP && event.pointerCount <= 1
                    && abs(data.x - event.x) < 20f && abs(data.y - event.y) < 20f
                    && event.eventTime - data.eventTime < 500L
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Evaluated before `lastSingleDown` is replaced, so an up event is compared with the
            // previous down.
            val isClick = checkClick(lastSingleDown, event)
            Logger2.d(TAG, "LivePlayerPresent#onTouch- isClick=$isClick")
            if (event.pointerCount == 1 && event.action == MotionEvent.ACTION_DOWN) {
                lastSingleDown = SimpleTouchDownData(event.x, event.y, event.eventTime)
            }
            if (event.pointerCount == 1 && event.action == MotionEvent.ACTION_UP && isClick) {
                if (mPlayerFunctionController?.isShowController() == true) {
                    hideControllerBar()
                } else {
                    showControllerBar()
                }
                // Also reports the tap as a view click after toggling the bar.
                v.performClick()
            }
            // 软解且支持画面聚焦或双目变倍时，由封面层自行处理触摸
            val handledByCover = if (!mCameraInfo.useHardwareDecode()
                && (mPlayerFunctionController?.isSupportPicFocus() == true || binocularZoomWrapper != null)
            ) {
                // `displayZoom` is scaled by 100, so 100 gives 1.0; a null controller gives null,
                // which never equals 1.0f, so PTZ is skipped.
                val scale = mPlayerController?.let { it.displayZoom / 100.0f }
                Logger2.d(TAG, "onTouch touch player area, scale:$scale")
                // PTZ gestures are processed only at unzoomed scale.
                if (scale == 1.0f) {
                    processTouchPTZ(event)
                }
                // The cover consumes everything except a single-finger up, which is still
                // forwarded to the player view.
                event.pointerCount != 1 || event.action != MotionEvent.ACTION_UP
            } else {
                false
            }
            Logger2.d(TAG, "LivePlayerPresent#initPlayer- touch on player cover: $handledByCover")
            // Short-circuits: when the cover consumes the event, the player view never sees it.
            return handledByCover || viewBinding.playerView.dispatchTouchEvent(event)
        }
    }

    /**
     * Reusable buffers.
     */
    private val viewRect = Rect()
    private val viewLocation = IntArray(2)
    private val picFocusSettingUseCase = PicFocusSettingUseCase()
    private var binocularZoomSettingUseCase = BinocularZoomSettingUseCase()

    /**
     * Built with the 720p channel; the activity argument is null when `mContext` is not a
     * `FragmentActivity`. Enable changes are reported to `handlePtzControl`.
     */
    private val ptzController = PtzController(
        mCameraInfo,
        SingleCameraConfig.Channel720p,
        mContext as? FragmentActivity
    ) { enabled -> handlePtzControl(enabled) }
}
