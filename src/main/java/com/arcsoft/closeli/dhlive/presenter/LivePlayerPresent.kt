/*
 * Drives one camera's player screen. It prepares the player view, starts live or timeline
 * playback, reacts to player, network, device and touch events, and keeps the function
 * controller's views in step. Most starts, stops and timers run as mHandler messages: callers post
 * a message id and mHandlerCallback does the work, and removing the id cancels a queued restart.
 * Fields such as startPlayTime, mCurrentRecord, isPlayerRendering, isShown and
 * mPlayerEventTrackingStatus link the paths; pause, offline and error paths save the timeline
 * position in startPlayTime so resume paths can seek back to it. viewBinding is assigned only in
 * the secondary constructor, which then calls initPlayer and registers the listeners that
 * onPlayerDestroy removes.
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
import com.arcsoft.privarex.dhlive.delegate.FullRelayDelegate
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.privarex.dhlive.presenter.usecase.BinocularZoomSettingUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.IdleDialogUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.PicFocusSettingUseCase
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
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
import com.v2.clsdk.apdevice.BatteryCallback
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs
import android.os.CountDownTimer
import kotlinx.coroutines.Job
import com.arcsoft.closeli.ProductInfoManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.ptzTask.GetVideoDetailsTask
import com.arcsoft.closeli.update.CheckCameraUpdateTask
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.widget.FishEyeModePopupMenu
import com.privarex.constant.BaseAsyncTask
import app.camera.CameraChannel
import app.camera.CameraEventListener
import com.v2.clsdk.player.Mp4MuxProxy
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isG4IotCamera
import apbattery.BatteryRequester
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.getDvrDays
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.closeli.timeline.IOnPlayModeListener
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.closeli.utils.ex.toWifiLevel
import com.v2.clhttpclient.api.model.SimCardInfoResult
import com.v2.clhttpclient.api.protocol.device.IOption
import com.v3.clsdk.model.CLXMsgParam
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.sqrt
import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import com.arcsoft.closeli.dhlive.BaseCLXPlayerViewCallback
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.DeviceBinocularZoom
import com.v2.settings.bean.PicFocus
import java.math.BigDecimal
import app.analytics.EventTracker
import android.animation.ValueAnimator
import com.arcsoft.closeli.dhlive.LiveCountModel
import com.arcsoft.privarex.dhlive.NetCheckManager
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.closeli.utils.ex.curZoomMaxRatio
import com.arcsoft.closeli.utils.ex.isSettingOn
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.utils.GsonUtils
import com.v2.clsdk.model.HardwareSolutionEnum
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import android.content.Intent
import android.widget.Toast
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.fulllink.model.CLGPLiveProperty
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.v3.clsdk.model.PtzDirection
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.ex.idleTime
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.v2.clhttpclient.api.model.SimCardCompanyResult
import com.v2.clsdk.elk.ProtoLogManager
import p2p.ConnectionManager
import p2p.RttMonitor
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.enabledWaterMark
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import formatter.BitrateFormatter
import com.arcsoft.closeli.utils.TaskExecutor
import androidx.lifecycle.Lifecycle
import app.devicemodel.isDrivingRecorder
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.v2.clsdk.player.CLXPlayerControllerInterface
import com.v2.clsdk.player.VideoOrientationConstants
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.camera.CameraMessageCenter
import relay.RelayMessageManager
import com.arcsoft.closeli.dhlive.ptzTask.PtzSetPositionThreadManager
import app.devicemodel.isScheduleSupported
import com.v2.clsdk.model.EventInfo
import android.text.method.ScrollingMovementMethod
import android.util.Size
import android.view.animation.LinearInterpolator
import com.arcsoft.closeli.utils.ex.isMotionDetectStatusOn
import com.arcsoft.closeli.utils.ex.switchTurnOnOff
import com.arcsoft.closeli.fulllink.model.CLGPPlayBackProperty
import com.arcsoft.closeli.statistic.UmengDurationUtils
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import java.util.Arrays
import android.os.Message
import com.arcsoft.closeli.utils.ex.allowFullRelay
import device.TransparentMessageCenter
import app.devicemodel.requestBatteryInfo
import com.arcsoft.privarex.dhlive.presenter.fetchDoorbellBatteryInfo
import com.arcsoft.privarex.dhlive.presenter.initAbilities
import com.arcsoft.privarex.dhlive.presenter.logPlaySuccess
import com.arcsoft.privarex.dhlive.presenter.turnOnOffAutoTracking
import com.arcsoft.privarex.dhlive.presenter.turnOnOffCamera
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arcsoft.closeli.dhlive.playerviewbinding.NormalPlayerViewBinding
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.eventType2IconResId

/**
 * Implements three callback interfaces so the player state delegate, the full relay delegate and
 * BatteryRequester can all report to this one object. The primary constructor only stores its
 * arguments and runs the init block. The secondary constructor at the end of the class builds the
 * view binding and wires the player, so any use of viewBinding needs that constructor to have run.
 */
class LivePlayerPresent(
    context: Context,
    private val lifecycleScope: CoroutineScope,
    val viewModel: LivePreviewViewModel,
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
     * Assigned in the secondary constructor before initPlayer runs. The cover touch listener,
     * every start and stop path and most view updates read it, so any method that touches it
     * throws before that assignment.
     */
    lateinit var viewBinding: IPlayerViewBinding

    /**
     * Becomes true in onPlaySuccess and onPlayerPlaying, and false in pausePlayer and stopPlayer.
     * It gates pinch zoom feedback, slide PTZ, enabling the talk buttons, thumbnail capture and
     * the skip rules for low-power restarts in onDeviceOnline, onDeviceOffline and onPlayerResume.
     */
    var isPlayerRendering = false
    /**
     * True from onPlayerResume until onPlayerPause. Restart paths (device online, network
     * reconnect, turn on, timeout errors, doorbell sleep) only queue a new play message while it
     * is true, so a hidden page does not start streaming.
     */
    var isShown = false

    /**
     * Orders the analytics events so that each start is paired with a finish and an end. A Start
     * state moves to Finish on the first playing callback. Switching between live and playback,
     * pausing or an error sends the End event that matches the current state.
     */
    enum class PlayerEventTrackingStatus {
        None,          //无状态
        LiveStart,     //直播开始
        LiveFinish,    //直播缓冲完成
        LiveEnd,       //直播关闭
        PlayBackStart, //录像播放开始
        PlayBackFinish,//录像播放缓冲完成
        PlayBackEnd,   //录像播放结束

    }

    /**
     * Taken from viewBinding near the end of initPlayer and null until then, which is why almost
     * every use is null-safe. The debug buffer collectors in the init block reach it only after
     * that point.
     */
    var mPlayerController: CLXPlayerController? = null
    /**
     * Frame captured when recording starts. Portrait mode shows it as the preview of the saved
     * clip in both onRecordStop and onStopRecord.
     */
    var mRecordBitmap: Bitmap? = null

    /**
     * Starts at None, so no End event is sent before any Start. startLogPlayback, onPlayerPlaying,
     * onLiveFinishLog and onPlayerPause move it forward.
     */
    private var mPlayerEventTrackingStatus: PlayerEventTrackingStatus = PlayerEventTrackingStatus.None
    /**
     * Largest gap, in milliseconds, between startPlayTime and the start of the next section that a
     * push-opened playback may jump forward to. For example, a section starting 9000 ms after the
     * requested time is taken, and one starting 10000 ms or more after it is dropped.
     */
    private val TIME_LINE_NEAR_DURATION = 10000L

    /**
     * Lets judgeLiveReachMaxCount ask for the live connection count only once per player run.
     * stopPlayer sets it back to true, so each new run checks again.
     */
    private var needGetMaxCount = true
    /**
     * Height divided by width of the player area, rounded to four decimals. initPlayer seeds it
     * from the cached thumbnail, using 0.5625 when there is no thumbnail and 1 for fish-eye
     * cameras. onVideoSizeChanged updates it from the real stream and animates the view to the new
     * value.
     */
    private var mPlayerViewRatio = 1f

    /**
     * tryToStartLowPowerTimelineWorker returns at once while this is false, so it controls whether
     * low-power timeline polling may start.
     */
    var bDoorBellTFFirstTimeline = true

    /** Set while the low-power timeline polling has taken over from the regular timeline worker. */
    private var yieldWorkForLowPower = false

    /**
     * Lets onPlaySuccess refresh a low-power camera's SD card status only on the first successful
     * play of this presenter; it is cleared right after that refresh.
     */
    private var lowPowerRefreshSDCard = true

    /**
     * Used by showRefreshPlayView. The callback passed to it calls onPlayerResume, so confirming
     * the idle dialog restarts playback through the normal resume checks.
     */
    private var idleDialogUseCase = IdleDialogUseCase()

    /**
     * The handler message ids only need to differ from each other and from the literal id 100017
     * that onPlayError posts for delayed playback errors.
     */
    private val MSG_UPDATE_PLAY_TIME = 12
    private val MSG_TO_SETTING_TO_STOP_PLAYER = 13
    /**
     * Period, in milliseconds, of the self-rescheduling play time and bitrate refresh that runs
     * under MSG_UPDATE_PLAY_TIME; msecElapsed grows by this amount on each tick.
     */
    private val BASIC_UPD_INTERVAL = 1000

    /**
     * Built on first access. The init block calls init on it straight away, so in practice it
     * exists from construction. onPlayerResume starts its collection and onToggleVideoDetailsInfo
     * closes it.
     */
    val netCheckManager by lazy {
        NetCheckManager(context)
    }

    /**
     * Filled by SystemUtils.getRealScreen in the secondary constructor. processPTZSlide divides
     * slide distances by one of its two entries to get PTZ steps, and updatePlayerAspect divides
     * entry 0 by entry 1 to scale a 180 rectangle fish-eye view.
     */
    val mScreenRealSize = IntArray(2)

    /**
     * Session for this camera built from mCameraInfo. Wi-Fi strength queries, live count queries,
     * gun-ball calibration and the idle dialog all use its command or stream session.
     */
    private val mDeviceSession: CLXDeviceSession = CLXDeviceSession(mCameraInfo)

    /**
     * Timeline position, in milliseconds, to play from; -1 means not set yet. fetchHistoryTimeline
     * replaces any negative value with now minus 30 seconds. Pause, offline, turn-off, network
     * loss and error paths store the timeline position here so that a later resume seeks back to
     * it.
     */
    private var startPlayTime: Long = -1
    /**
     * Current playback speed. Any value other than exactly 1.0 keeps the player muted (see
     * onPlayBackSpeedSet and onPlayerPlaying). startPlayLiveData and restorePlaySpeed reset it to
     * 1.0.
     */
    var mPlayBackSpeed: Float = 1.0f
    /**
     * 开始播放实时视频
     */
    private val MSG_START_PLAY_LIVE = 6
    /**
     * Starts the live stream directly through the SIM check, skipping the offline and update
     * checks that MSG_START_PLAY_LIVE runs in resumePlayLive. startPlayerLiveWithLowPower posts it
     * so a doorbell that is still waking gets a start attempt right away.
     */
    private val MSG_START_PLAY_LIVE_DATA = 7
    /**
     * Auto-hide delay of the controller bar: 1000 * 6 = 6000 ms, counted from the last
     * showControllerBar or resetHideControllerBarTime.
     */
    private val TIME_HIDE_BAR = (1000 * 6).toLong()
    private val MSG_HIDE_CONTROLLER_BAR = 8
    private val MSG_SHOW_CONTROLLER_BAR = 9
    private val MSG_SHOW_REFRESH_PLAY = 10 //显示重新刷新页面
    /**
     * arg1 of 1 makes resumePlayTimeline keep the timeline where it is (needSeek true). Any other
     * arg1 makes it move the timeline back to startPlayTime after starting.
     */
    private val MSG_START_PLAY_TIMELINE = 11

    /**
     * startPlayerLiveWithLowPower posts MSG_START_PLAY_LIVE with this 30000 ms delay as a second
     * try in case the direct start has not rendered by then. onPlaySuccess removes that message
     * once frames arrive.
     */
    private val TIME_DOOR_BELL_WAKE_UP_TIMEOUT: Long = 1000 * 30 //门铃唤醒超时时间

    /**
     * Runs onPlayerResume. onTurnOnOff posts it 500 ms after an SD card camera is turned back on
     * in playback, in addition to the immediate timeline start.
     */
    private val MSG_TURN_ON_DEVICE_PLAY_SDCARD = 14
    private val PLAY_AP_FAIL = 21

    /**
     * Posted from the SIM info callback so that showDualSimDialog runs on the handler's thread
     * rather than inside the network callback.
     */
    val MSG_DUAL_SIM_DIALOG = 22

    /**
     * Handles every handler message. Restart messages are usually queued through postMsg, which
     * removes an earlier copy first, so at most one of each is pending. Returning false hands each
     * message on to the handler's own handling as well.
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
                // Both direct data starts go through the SIM package check, which may drop the
                // start and show the dual SIM dialog when the SIM's remaining data is low.
                checkSimServicePackageStatus {
                    startPlayLiveData()
                }
            }
            MSG_START_PLAY_TIMELINE -> {
                checkSimServicePackageStatus {
                    // it here is the handler Message; arg1 == 1 means the timeline keeps its
                    // current position.
                    resumePlayTimeline(it.arg1 == 1)
                }
            }
            MSG_TURN_ON_DEVICE_PLAY_SDCARD -> {
                onPlayerResume()
            }
            MSG_TO_SETTING_TO_STOP_PLAYER -> {
                stopPlayer()
            }
            // The idle timeout set by startIdleCountdown has fired. Cameras that are not low power
            // stop the time refresh, recording and talk, and save the timeline position. Live and
            // new-P2P players are then stopped; the others are only paused so that playback can go
            // on from the same spot.
            MSG_SHOW_REFRESH_PLAY -> {
                if (!mCameraInfo.isLowPower) {
                    stopUpdateTimelineStatus()
                    onStopRecord()
                    onEndAudioTalk()
                    mPlayerFunctionController?.let {
                        startPlayTime = it.getTimelinePlayTime()
                    }
                    if (isLive() || mCameraInfo.isSupportNewP2P) {
                        Logger2.i(TAG, "LivePlayerPresent#showRefreshPlayView- stopPlayer")
                        stopPlayer()
                    } else {
                        Logger2.i(TAG, "LivePlayerPresent#showRefreshPlayView- pausePlayer")
                        pausePlayer()
                    }
                    // Queued restarts are dropped so that a player starting on its own does not
                    // replace the refresh view.
                    mHandler.removeMessages(MSG_START_PLAY_LIVE)
                    mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
                }
                // Low-power cameras skip the teardown above and only get the refresh view, which
                // in turn shows the idle dialog.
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
            // 100017 is MEDIA_ERROR_SDCARD_PLAY_ERROR. onPlayError posts it 5 s after a -22
            // playback error, and here it is handled as that -22 error. onPlaySuccess removes it,
            // so a recovery within those 5 s cancels the stop.
            100017 -> {
                processPlayBackError(-22)
            }
        }

        false
    }
    /**
     * WeakHandler wrapping the callback above. It is public so outside code can post to the same
     * queue. onPlayerDestroy clears every pending message and callback on it.
     */
    public val mHandler: Handler = WeakHandler(mHandlerCallback)

    /**
     * Registered with RelayMessageManager in the secondary constructor and unregistered in
     * onPlayerDestroy. It reports back through this presenter's FullRelayCallback methods.
     */
    private val mFullRelayDelegate = FullRelayDelegate(this)

    private var lastTouchDownPlayer = Int.MIN_VALUE.toLong()

    /**
     * Non-null only while binocular zoom is active in live view. Its presence also makes the cover
     * layer handle touches itself when software decoding is used.
     */
    var binocularZoomWrapper: BinocularZoomWrapper? = null
    /**
     * Receives the touches that the player view dispatches, set in initPlayer, and routes them to
     * pinch feedback or single-finger PTZ in onPlayerTouch.
     */
    private val playerTouchListener = CLXPlayerView.ITouchListener { event ->
        onPlayerTouch(event)
    }

    /**
     * Passed to Mp4MuxProxy.startRecord in onStartRecord. It reports where the files were saved
     * when recording ends, and the elapsed time while it runs.
     */
    var recordListener: Mp4MuxProxy.RecordListener = object : Mp4MuxProxy.RecordListener {
        override fun onRecordStop(success: Boolean, savePath: String?, manually: Boolean) {
            Logger2.d(TAG, "LivePlayerPresent#onRecordStop- success:$success, savePath:$savePath, manually:$manually")
            if (success && savePath != null) {
                try {
                    // A comma-separated savePath lists several files; for example "a.mp4,b.mp4"
                    // adds two media store entries, one per path.
                    if (savePath.contains(",")) {
                        val paths: List<String> = savePath.split(",")
                        for (path in paths) {
                            mPlayerFunctionController?.onRecord2MediaStore(mContext, path)
                        }
                    } else {
                        mPlayerFunctionController?.onRecord2MediaStore(mContext, savePath)
                    }
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                // Landscape shows only a toast. Portrait shows the result view with the frame that
                // was captured when recording started.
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
            // Checked on each time tick, so recording stops on its own once free space falls under
            // the limit. onStartRecord uses the same limit of 100 before it starts.
            if (viewModel.isRecording && SystemUtils.getSDFreeSize() < 100) { //剩余空间小于100时停止录像
                onStopRecord()
            }
        }
    }

    /**
     * Registered with CameraMessageCenter in the secondary constructor and removed in
     * onPlayerDestroy. Each branch first checks that the event belongs to this camera's srcId,
     * ignoring case, so events for other cameras are dropped.
     */
    private val onCameraMessageListener = object : CameraEventListener {
        override fun onCameraMessage(
            messageType: CameraEventListener.CameraEvent,
            data: Any?,
            extra: Map<String, String>?
        ) {
            if (messageType == CameraEventListener.CameraEvent.CameraMessage && data is CameraMessageInfo) {
                // A camera message of type 1819 for this camera restarts the play time and bitrate
                // refresh loop.
                if (mCameraInfo.srcId.equals(data.srcId, ignoreCase = true) && 1819 == data.type) {
                    try {
                        startUpdateTimelineStatus()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            } else if (messageType == CameraEventListener.CameraEvent.BatteryStatusNotify) {
                // A null status, or a status for another device, is ignored.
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
                    // Defaults used when the JSON is empty or does not parse: battery 0 and
                    // percent -1. For example {"battery":2} gives battery 2 and percent -1, while
                    // {"battery":2,"percent":80} gives 2 and 80.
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
            } else if (messageType == CameraEventListener.CameraEvent.Net4GStatusNotify) {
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
                            // The value field of the status JSON is the signal. -1 marks empty or
                            // unparsable input and leaves the stored level alone; for example
                            // {"value":3} stores and shows 3.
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
                            if (signal > -1L) {
                                CameraCapabilityUtils.setSignalLevel(mCameraInfo, signal)
                                mPlayerFunctionController?.updateG4SignalStrength(signal)
                            }
                        }
                }
            } else if (messageType == CameraEventListener.CameraEvent.DoorbellSleepOn && data != null) {
                val active = data as MessageDoorbellActive
                // Reacts only when this doorbell goes to sleep while the page is visible, in live
                // view and not yet rendering. The doorbell is then woken and a low-power live
                // start is queued, with the 30 s fallback.
                if (!TextUtils.isEmpty(active.deviceId)
                    && active.deviceId.equals(mCameraInfo.srcId, ignoreCase = true)
                ) {
                    Logger2.d(TAG, String.format("wakeup when DoorbellSleepOn:%s", active.deviceId))
                    if (isLive() && !isPlayerRendering && isShown) {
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
     * Runs before the secondary constructor body, so mPlayerController is still null here. The
     * three debug collectors only reach the player once initPlayer has set it, and initPlayer
     * reads the current debug values itself, so no setting is lost.
     */
    init {
        netCheckManager.init()
        (context as? LifecycleOwner)?.lifecycleScope?.let { scope ->
            TransparentMessageCenter.transparentMessageFlow(cameraInfo.srcId).collect(scope) { message ->
                Logger2.d(TAG, "LivePlayerPresent#collect transparentMessage- $message")
                // 物联网卡被管控：提示后关闭页面
                if (message.msg.optString("tag") == "dev_black") {
                    Logger2.d(TAG, "LivePlayerPresent#\u7269\u8054\u7f51\u5361\u7ba1\u63a7")
                    // The dialog cannot be cancelled by back or by an outside touch, so its
                    // confirm button is the only way out, and that button finishes the hosting
                    // activity.
                    val dialog = UIApiUtils.createAlertBuilder(context)
                        .setTopTitle(R.string.common_uh_oh)
                        .setMessage(context.getString(R.string.iot_card_mismatch_hint_desc, cameraInfo.name))
                        .setPositiveButton(R.string.dl_confirm) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            ActivityUtils.getActivityByContext(context)?.finish()
                        }
                        .create()
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                }
            }
        }
        // Debug buffer settings are forwarded as they change: the enable flag as 1 or 0, and the
        // other two values passed through unchanged.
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
     * Installed on the cover view by initPlayer. A short single-finger tap toggles the controller
     * bar. Other events go to the player view, unless the cover keeps them for pic focus or
     * binocular zoom under software decoding.
     */
    private val playerCoverTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        // The latest single-finger down. checkClick compares the next event against it to decide
        // whether a tap happened.
        var lastSingleDown: SimpleTouchDownData? = null

        // A tap is a single-pointer up within 20 px of the down on both axes and less than 500 ms
        // later. For example, a down at (100,100) at 0 ms and an up at (110,95) at 300 ms is a
        // tap; an up at (125,100) or at 600 ms is not.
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
            // Evaluated before the new down is stored, so a down event is never compared against
            // itself.
            val isClick = checkClick(lastSingleDown, event)
            Logger2.d(TAG, "LivePlayerPresent#onTouch- isClick=$isClick")
            if (event.pointerCount == 1 && event.action == MotionEvent.ACTION_DOWN) {
                lastSingleDown = SimpleTouchDownData(event.x, event.y, event.eventTime)
            }
            if (event.pointerCount == 1 && event.action == MotionEvent.ACTION_UP && isClick) {
                if (mPlayerFunctionController?.isShowController == true) {
                    hideControllerBar()
                } else {
                    showControllerBar()
                }
                v.performClick()
            }
            // 软解且支持画面聚焦或双目变倍时，由封面层自行处理触摸
            val handledByCover = if (!mCameraInfo.useHardwareDecode()
                && (mPlayerFunctionController?.isSupportPicFocus() == true || binocularZoomWrapper != null)
            ) {
                // displayZoom is in percent, so 100 gives 1.0. Touches drive PTZ only at exactly
                // that unzoomed scale.
                val scale = mPlayerController?.let { it.displayZoom / 100.0f }
                Logger2.d(TAG, "onTouch touch player area, scale:$scale")
                if (scale == 1.0f) {
                    processTouchPTZ(event)
                }
                // The cover keeps every event except the final single-finger up; that up still
                // reaches the player view below, so its tap handling runs too.
                event.pointerCount != 1 || event.action != MotionEvent.ACTION_UP
            } else {
                false
            }
            Logger2.d(TAG, "LivePlayerPresent#initPlayer- touch on player cover: $handledByCover")
            // When the cover does not keep the event, the player view's result decides whether the
            // event counts as consumed.
            return handledByCover || viewBinding.playerView.dispatchTouchEvent(event)
        }
    }

    private val viewRect = Rect()
    private val viewLocation = IntArray(2)
    /**
     * Both use cases turn a device setting into a wrapper, or return null when the feature should
     * stay off; see handlePicFocusSetting and handleBinocularZoomSetting.
     */
    private val picFocusSettingUseCase = PicFocusSettingUseCase()
    private var binocularZoomSettingUseCase = BinocularZoomSettingUseCase()

    /**
     * The activity is null when mContext is not a FragmentActivity. Enabled-state changes are
     * routed to isPtzPlaying.
     */
    val ptzController = PtzController(
        mCameraInfo,
        SingleCameraConfig.Channel720p,
        mContext as? FragmentActivity
    ) { enabled -> isPtzPlaying(enabled) }

    /**
     * Loads product info off the main thread. onPlayError starts one for live errors when full
     * relay is not allowed and product info is not yet initialised, and cancels any earlier task
     * first.
     */
    private class GetProductInfoTask : BaseAsyncTask<Void?, Void?, Void?>() {
        protected override fun doInBackground(vararg params: Void?): Void? {
            ProductInfoManager.getInstance().getProductInfo()
            return null
        }
    }

    /**
     * Encrypted "GeneralInfo" store set in the secondary constructor. sendLiveEventTracking saves
     * the request id here on LiveStart and reads it back for every live event, so the events of
     * one live session share an id.
     */
    private var preferences: EncryptPreference? = null

    /**
     * Round-trip info read from RttMonitor at each fresh live start; the video details task reads
     * it through its delegate.
     */
    private var rttInfo: RttMonitor.RttInfo? = null

    //  云点播
    private var mGetVideoDetailsTask: GetVideoDetailsTask? = null

    /**
     * A new id per playback start, made in startLogPlayback. It is handed to the player view's
     * data source, the timeline worker and the analytics events.
     */
    private var mRequestId: String? = null

    /**
     * Keeps the last mobile network warning so a new one can first dismiss it.
     */
    private var warningDialog: ThemeAlertDialog? = null
    /**
     * verifyAPFail returns early while this dialog is showing, so only one AP failure dialog shows
     * at a time.
     */
    private var mAPFailDialog: ThemeAlertDialog? = null

    /**
     * Started at most once per player run by onPlaySuccess when dualSimPlayTimeOut is positive.
     * stopPlayer cancels it and sets it to null.
     */
    private var dualSimPlayTimer: CountDownTimer? = null

    /**
     * null means the SIM check has not decided since the last stopPlayer; 30000 means play is
     * time-limited; 0 means play was refused and the dual SIM dialog shown. Any non-null value
     * also skips the SIM check on later starts until stopPlayer clears it.
     */
    private var dualSimPlayTimeOut: Long? = null
    /**
     * True when the page was paused to open settings. It keeps the volume at zero through the next
     * onPlaySuccess until onPlayerResume clears it.
     */
    private var toSetting = false
    /**
     * The record section being played back, usually trimmed so that it starts at startPlayTime. It
     * is null in live view, while waiting for timeline data, and when no section covers the chosen
     * time.
     */
    var mCurrentRecord: ArchiveRecord? = null
    /**
     * The first following section on a different download server, found by
     * getPlaySectionArrEndTime while it merges sections for cloud playback.
     */
    private var mNextPlayRecord: ArchiveRecord? = null


    /**
     * Set when half-duplex talk muted a playing stream, so that onEndAudioTalk clicks the sound
     * item again to turn sound back on. setUnmuteByAudioTalk below does the same job for
     * full-duplex talk that unmuted the player.
     */
    private var bSetMuteByAudioTalk: Boolean = false
    var setUnmuteByAudioTalk: Boolean = false

    /**
     * Created on first use when the player asks for a recording handle. onPlayerDestroy releases
     * it only if the player's status is 0 or less after the stop.
     */
    private var mMp4MuxProxy: Mp4MuxProxy? = null

    //for timeline
    private var refreshCurrentRecordJob: Job? = null
    /**
     * True while a playback start waits for timeline data. onTimelineDataCompleted then picks the
     * record and posts the timeline start, and clears the flag.
     */
    var bWaitTimelineRequest: Boolean = false

    /**
     * Device-reported busy state, set by onTCPBufferAudioTalkStatusChanged. While it is true, talk
     * cannot start and the talk menu items stay disabled.
     */
    private var audioTalkBusy = false

    /**
     * Set by setStartTimeLine for a start that is not live. It lets onTimelineDataCompleted fall
     * forward once to the nearest later section within TIME_LINE_NEAR_DURATION.
     */
    private var bFromPush: Boolean = false
    /**
     * While true, playback runs to the end of the event record, skips next-section chaining and
     * idle countdowns, and onNetworkLost does not save the position.
     */
    private var bPlayEvent = false
    /**
     * True from stopPlayer until the player reports prepared, prepared-to-start or an error. While
     * it is true, startPlayLiveData rebuilds the player instead of seeking the existing one to
     * live.
     */
    private var bReleasing: Boolean = false

    /**
     * Guards talk start and end so each runs once per talk session.
     */
    var bTalking = false

    var checkUpdateCallback: CheckCameraUpdateTask.CheckCameraUpateCallback? = null
    /**
     * isDoubleFinger is set when a second pointer goes down, which blocks the slide PTZ on the
     * next up; a new single-finger down clears it. isDownInSurfaceView marks that the slide began
     * inside the player.
     */
    private var isDoubleFinger = false
    private var isDownInSurfaceView = false

    private var liveType: String? = null

    /**
     * Position of the last single-finger down; processPTZSlide measures the slide from here.
     */
    var mDownX: Float = 0.toFloat()
    var mDownY: Float = 0.toFloat()
    private var mGetProductInfoTask: GetProductInfoTask? = null
    private var mStreamSession: CameraChannel? = null
    /**
     * Last reported video size, shown by the video details task. It is 0 until the first size
     * change arrives.
     */
    private var mVideoHeight: Int = 0
    private var mVideoWidth: Int = 0
    private var msecElapsed = 0
    /**
     * Starts true, becomes false on any start, and is set true again only when startOrPause
     * pauses. While it is true, a paused playback ignores onPlayerResume and stores push-selected
     * records in tempRecordWhenPaused instead of playing them.
     */
    private var pauseByUser: Boolean = true

    /**
     * Non-null only while pic focus is active in live view. isSupportPicFocus needs it, and
     * updatePlayerAspect prefers it over the binocular zoom wrapper.
     */
    private var picFocusWrapper: PicFocusWrapper? = null
    /**
     * Finger distance when the second pointer went down. onPlayerTouch compares the current
     * distance with it to tell pinch-in from pinch-out.
     */
    private var preDistance = 0f
    /**
     * A record held while the user has paused playback: the flag, the record and its start time.
     * The flag is set to the negation of isPlayWithSDCard when the first record is held, and later
     * records keep that flag. startOrPause plays the record only when the flag differs from the
     * current mode, that is, while the SD card mode is still the one it was when the record was
     * held.
     */
    private var tempRecordWhenPaused: Triple<Boolean, ArchiveRecord?, Long>? = null

    /**
     * Set in the secondary constructor. setAlways is called at each live or timeline start, and
     * clear on pause and stop.
     */
    private var mWakeLocker: WakeupHelper? = null

    //view
    var mFishEyeModePopupMenu: FishEyeModePopupMenu? = null

    /**
     * Set once in the secondary constructor. While it is true, a reconnect over mobile data never
     * shows the mobile network warning.
     */
    var isMobileNetwork: Boolean = false
        private set

    /**
     * Applies a fish-eye mode to the player view and passes the image level on to the function
     * controller.
     */
    private fun onFishEyeModeChanged(fishEyeMode: Int, imageLevel: Int) {
        viewBinding.playerView.setFishEyeMode(fishEyeMode)
        mPlayerFunctionController?.setFishModeImageLevel(imageLevel)
    }

    /**
     * Runs then() at once, later, or not at all. Only a 4G IoT camera on a SIM trial package with
     * no earlier result is checked; without a SIM card id it goes ahead. Otherwise the server's
     * SIM info decides in the callback. A remaining share of 50 to 100 sets a 30000 ms limit and
     * plays; below 50 sets 0, shows the dual SIM dialog and does not play. Any other reply, such
     * as an error code, missing data, a bad number or a value over 100, plays with no limit.
     */
    private fun checkSimServicePackageStatus(then: () -> Unit) {
        var nextStep = true
        Logger2.log(TAG, "CHECK_SIMCARD_STATUS: true, is4G:" + mCameraInfo.isG4IotCamera + ", dualSimPlayTimeOut:" + dualSimPlayTimeOut)
        if (mCameraInfo.isG4IotCamera && dualSimPlayTimeOut == null
            && ServicePackageManager.getServicePackageInfo(mCameraInfo, ServicePackageType.SimPackage)
                .status == ServicePackageStatus.SimExperience
        ) {
            // The f label lets the no-SIM-id case leave the lambda while nextStep is still true,
            // so then() runs synchronously below.
            CameraCapabilityUtils.getSimCardId(mCameraInfo).let f@{
                if (it == null) {
                    nextStep = true
                    return@f
                }
                // From here the callback owns the start, so the synchronous then() at the end must
                // be skipped.
                nextStep = false
                val option: IOption = Privarex.getInstance()
                option.getSimCardInfo(it, clCallBack<SimCardInfoResult> {
                    Logger2.log(TAG, "getSimCardInfo ${it?.code}")
                    var isEnable = true
                    if (it != null && it.code == "200") {
                        it.data?.let {
                            try {
                                // remaining SIM data, in percent
                                var percent = it.left?.toFloat()
                                // For example, left = "72" parses to 72f, which is in range, so
                                // play continues with a 30000 ms limit; "30" refuses play.
                                if (percent != null && percent in 50f..100f) {
                                    dualSimPlayTimeOut = 30000L
                                } else if (percent != null && percent < 50) {
                                    isEnable = false
                                    dualSimPlayTimeOut = 0L
                                    mHandler.sendEmptyMessage(MSG_DUAL_SIM_DIALOG)
                                }

                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    if (isEnable) {
                        then()
                    }
                }
                )
            }
        }
        if (nextStep) {
            then()
        }
    }

    /**
     * Drops the cached timeline of this channel and redraws the timeline view. Used when a camera
     * is shown offline and when the player is destroyed.
     */
    private fun clearTimelineData() {
        TimelineDataManager.clearData(null, mCameraInfo.channelNo)
        mPlayerFunctionController?.reloadTimelineView()
    }

    /*****************************Binocular Zoom start*/
    private fun enableBinocularZoom(wrapper: BinocularZoomWrapper) {

        // Sets the zoom ceiling in the way each decode mode needs; for example, a realMaxScale of
        // 4.0 becomes 400 in the software path. It then turns off the player's double-click, pinch
        // and move so the binocular zoom controls take over, and initAbilities turns them back on.
        Logger2.log(TAG, "LivePlayerPresent#enableBinocularZoom- $wrapper")
        mPlayerController?.let {
            if (it.isHardWareMode) {
                mPlayerController?.setMaxScale(wrapper.realMaxScale)
            } else {
                // maximum zoom scale, in percent
                it.mediaPlayer?.setConfig(
                    150995020,
                    (wrapper.realMaxScale * 100).toInt()
                )
            }
        }
        Logger2.log(
            TAG,
            "LivePlayerPresent#enableBinocularZoom- mPlayerFunctionController.setPicFocusEnable=${mPlayerFunctionController != null}"
        )
        mPlayerFunctionController?.setBinocularZoomEnable(true, wrapper)
        mPlayerController?.also {
            it.setDoubleClickEnabled(false)
            it.setTouchPinchEnabled(false)
            it.setTouchMoveEnabled(false)
        }
    }
    /*****************************Binocular Zoom end*/


    /*****************************PicFocus start*/
    private fun enablePicFocus(wrapper: PicFocusWrapper) {
        // Works like enableBinocularZoom, but leaves touch move on, so the zoomed picture can
        // still be dragged.
        Logger2.log(TAG, "LivePlayerPresent#enablePicFocus- $wrapper")
        mPlayerController?.let {
            if (it.isHardWareMode) {
                mPlayerController?.setMaxScale(wrapper.realMaxScale)
            } else {
                // maximum zoom scale, in percent
                it.mediaPlayer?.setConfig(
                    150995020,
                    wrapper.realMaxScale * 100
                )
            }
        }
        Logger2.log(
            TAG,
            "LivePlayerPresent#enablePicFocus- mPlayerFunctionController.setPicFocusEnable=${mPlayerFunctionController != null}"
        )
        mPlayerFunctionController?.setPicFocusEnable(true, wrapper)
        mPlayerController?.also {
            it.setDoubleClickEnabled(false)
            it.setTouchPinchEnabled(false)
        }
    }

    /**
     * Builds a timeline worker with 30 days of history when cloud service is not available,
     * otherwise with the camera's DVR days. Its play mode listener starts SD card playback once
     * timeline data arrives, but only when no record is chosen yet and the page is not live.
     */
    private fun createTimelineWorker() =
        CLTimelineWorker(
            mDeviceData,
            mDeviceSession,
            mCameraInfo,
            if (isCloudServiceNotAvailable(mCameraInfo)) 30 else getDvrDays(mCameraInfo),
            90
        ).apply {
            this.setOnPlayModeListener(object : IOnPlayModeListener {
                override fun getSelectIndex(): Int {
                    return 0
                }

                override fun isPlayWithSDCard(mCameraInfo: CameraInfo): Boolean {
                    return viewModel.isPlayWithSDCard(this@LivePlayerPresent.mCameraInfo)
                }

                override fun startPlayTimeLine() {
                    // Finds the section at startPlayTime and posts a timeline start with arg1 0,
                    // so the timeline is also reset to startPlayTime.
                    if (viewModel.isPlayWithSDCard(mCameraInfo) && mCurrentRecord == null && !isLive()) {
                        mCurrentRecord = TimelineDataManager.findRecSectionByTime(
                            startPlayTime, mCameraInfo.channelNo,
                            viewModel.isPlayWithSDCard(mCameraInfo)
                        )
                        postMsg(MSG_START_PLAY_TIMELINE, 0)
                    }
                }

            })
        }

    /**
     * Skipped for cameras with 4G networking. The strength is read on a TaskExecutor thread and
     * handed to the second lambda. The JSON strength field is used, -1 stands for an empty or bad
     * reply, and a -1 or null result is never shown.
     */
    private fun getDoorbellWifiLevel() {
        if (mCameraInfo.isSupportG4NetWork) return
        TaskExecutor.getInstance().execute({
            val wifiStrength =
                mDeviceSession.cmdSession.getWifiStrength(getClxMsgParam())

            Logger2.log(TAG, "GetDoorbellWifiStrength:$wifiStrength")
            var doorbellWifiStrength = -1
            if (!TextUtils.isEmpty(wifiStrength)) {
                try {
                    val jsonObject = JSONObject(wifiStrength)
                    doorbellWifiStrength = jsonObject.optInt("strength", -1)
                    Logger2.log(
                        TAG,
                        "GetDoorbellWifiStrength strength:$doorbellWifiStrength"
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return@execute doorbellWifiStrength
        }) {
            Logger2.log(TAG, "GetDoorbellWifiStrength strength handler:" + it)
            if (it != null && it != -1) {
                mPlayerFunctionController?.updateDoorBellWifiLevel(toWifiLevel(it, false))
            }
        }
    }

    /**
     * JSON parameter that carries only this camera's srcId as deviceId; the Wi-Fi strength and
     * live count queries use it.
     */
    private fun getClxMsgParam(): String {
        val clxMsgParam = CLXMsgParam()
        clxMsgParam.deviceId = mCameraInfo.getSrcId()
        return clxMsgParam.convertToJsonString()
    }

    /**
     * Battery doorbells read through fetchDoorbellBatteryInfo and only update the view. Other
     * low-power or battery cameras, only while online, request on IO, apply on Main and also store
     * the values on mCameraInfo. isPlaySuccess adds an update dialog check with the fresh battery
     * info.
     */
    private fun getDoorbellBatteryStatus(isPlaySuccess: Boolean = false) {
        if (CameraCapabilityUtils.isBatteryDoorbell(mCameraInfo)) {
            if (mCameraInfo.isOnline) {
                getDoorbellWifiLevel()
            }
            lifecycleScope.launch {
                fetchDoorbellBatteryInfo()?.also {
                    mPlayerFunctionController?.updateBattery(it.state ?: 0, it.percent)
                    if (isPlaySuccess) tryToShowDoorBellUpdateDialog(it)
                }
            }
        } else if (mCameraInfo.isLowPower || mCameraInfo.isSupportBattery) {
            if (mCameraInfo.isOnline) {

                getDoorbellWifiLevel()

                lifecycleScope.launch {
                    val batteryInfo = withContext(GlobalDispatchers.IO) {
                        requestBatteryInfo(mCameraInfo)
                    }
                    Logger2.log(TAG, "GetDoorbellBatteryValue:$batteryInfo")
                    withContext(GlobalDispatchers.Main) {
                        // Checked again on Main because the camera may have gone offline while the
                        // request ran.
                        if (batteryInfo == null
                            || mCameraInfo == null
                            || !mCameraInfo.isOnline
                        ) return@withContext
                        mCameraInfo.setBatteryStatus(batteryInfo.state ?: 0)
                        mCameraInfo.setBatteryPercent(batteryInfo.percent)
                        mPlayerFunctionController?.updateBattery(
                            batteryInfo.state ?: 0,
                            batteryInfo.percent
                        )
                        if (isPlaySuccess) tryToShowDoorBellUpdateDialog(batteryInfo)
                    }

                }
            }
        }
    }

    /**
     * Shows the cached battery at once, then asks BatteryRequester for fresh values; the reply
     * arrives through onResponse.
     */
    private fun getApDoorBellBattery() {
        if (mCameraInfo.isSupportBattery) {
            mPlayerFunctionController?.updateBattery(
                mCameraInfo.getBatteryStatus(),
                mCameraInfo.getBatteryPercent()
            )
            BatteryRequester.getInstance().requestBattery(mCameraInfo.getApKey2(), mCameraInfo.getApIv2(), this)
        }
    }

    /**
     * Distance between the first two pointers, or 0 for a single pointer. For example, pointers at
     * (0,0) and (30,40) give 50.
     */
    private fun getDistance(event: MotionEvent): Float {
        if (event.pointerCount > 1) {
            val x: Float = event.getX(1) - event.getX(0)
            val y: Float = event.getY(1) - event.getY(0)
            return sqrt((x * x + y * y).toDouble()).toFloat()
        }
        return 0.0f
    }

    /**
     * Shows the snapshot result, then enables the capture menu item again.
     */
    private fun onSnapShotResult(result: SnapshotManager.CaptureResult) {
        Logger2.log(TAG, "LivePlayerPresent#doSnapShot- path=${result.path}")
        mPlayerFunctionController?.showSnapshotResult(result)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CAPTURE, true)
    }

    /**
     * Reads the signal in the presenter's scope and shows it on Main. A null result changes
     * nothing.
     */
    private fun getG4SignalStrength() {
        lifecycleScope.launch() {
            mCameraInfo.let {
                val result = CameraCapabilityUtils.getSignalStrength(it)
                result?.let { signal ->
                    withContext(GlobalDispatchers.Main) {
                        mPlayerFunctionController?.updateG4SignalStrength(signal)
                    }
                }
            }
        }
    }

    // Extends the end time over the following sections as long as they share the record's download server
    private fun getPlaySectionArrEndTime(record: ArchiveRecord?): Long {
        // Walks the sections after the record's end while their download server matches the
        // record's, ignoring case, and returns the end of the last match; a null record gives 0.
        // The first section on another server is kept in mNextPlayRecord. For example, a record
        // 0–60 s on A, then 60–120 s on A and 120–180 s on B, returns 120 s and makes the B
        // section the next record.
        var playSectionEndTime = 0L
        record?.let {
            val curEndTime = it.startsAt() + it.duration
            val list =
                TimelineDataManager.getSectionObjects(
                    curEndTime,
                    mCameraInfo.channelNo,
                    viewModel.isPlayWithSDCard(mCameraInfo)
                )
            var lastRecord = it
            for (nextRecord in list) {
                if (it.downloadServer.equals(nextRecord.downloadServer, true)) {
                    lastRecord = nextRecord
                } else {
                    mNextPlayRecord = nextRecord
                    break
                }
            }
            playSectionEndTime = lastRecord.startsAt() + lastRecord.duration
        }
        return playSectionEndTime
    }

    /**
     * startOrPause switches on this status: 9 leads to a pause and 10 to a start.
     */
    private fun getPlayerStatus(): Int {
        return viewBinding.getPlayerController().playStatus
    }

    /**
     * Formats the countdown text with result and makes the count_down_out words inside it
     * clickable, from their first occurrence; a click finishes the activity. Used by
     * showDualSimDialog with "5".
     */
    internal fun getTimeOutText(result: String): SpannableString {
        val str = mContext.resources.getString(R.string.count_down_content)
        val strOut = mContext.resources.getString(R.string.count_down_out)
        val playTime = String.format(str, result)
        val spannableString = SpannableString(playTime)

        val clickSpan = CustomLineClickSpan(
            R.color.theme_btn_event,
            true,
        ) { (mContext as Activity).finish() }

        spannableString.setSpan(
            clickSpan,
            playTime.indexOf(strOut),
            playTime.indexOf(strOut) + strOut.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Turns the device setting into a wrapper. A null result leaves any current wrapper and the
     * player's limits as they were.
     */
    internal fun handleBinocularZoomSetting(zoom: DeviceBinocularZoom) {
        val wrapper = binocularZoomSettingUseCase(zoom)
        if (wrapper != null) {
            binocularZoomWrapper = wrapper
            enableBinocularZoom(wrapper)
        }
    }

    /**
     * Same flow as handleBinocularZoomSetting, for pic focus.
     */
    internal fun handlePicFocusSetting(focus: PicFocus) {
        val wrapper = picFocusSettingUseCase(focus)
        if (wrapper != null) {
            picFocusWrapper = wrapper
            enablePicFocus(wrapper)
        }
    }

    /**
     * Hide controller bar
     */
    private fun hideControllerBar() {
        // Removing first leaves exactly one hide pending, and sending it now hides at once instead
        // of after TIME_HIDE_BAR.
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_BAR)
    }

    /**
     * Turns both zoom features off and forces the touch gestures back on, since enablePicFocus and
     * enableBinocularZoom switch them off. Only live view then clears both wrappers and, if either
     * feature is supported, loads their settings through the extension initAbilities in the
     * context's lifecycle scope.
     */
    private fun initAbilities() {
        mPlayerFunctionController?.setPicFocusEnable(false, null)
        Logger2.log(TAG, "LivePlayerPresent#initAbilities- setBinocularZoomEnable false")
        mPlayerFunctionController?.setBinocularZoomEnable(false, null)

        // Force to turn on double-click/pinch/move
        mPlayerController?.mediaPlayer?.apply {
            setDoubleClickEnabled(true)
            setTouchPinchEnabled(true)
            setTouchMoveEnabled(true)
        }

        if (!isLive()) {
            return
        }

        picFocusWrapper = null
        binocularZoomWrapper = null

        val info = mCameraInfo
        val support = info.isSupportPicFocus
        val supportZoom = info.isSupportDeviceBinocularZoom
        Logger2.log(TAG, "initPicFocusAbility- support=$support - $supportZoom")

        if (!support && !supportZoom) {
            return
        }

        val lifecycle = mContext as? LifecycleOwner
        lifecycle?.lifecycleScope?.launch {
            initAbilities(info, support, supportZoom)
        }
    }

    /**
     * Wires touch, click and data sources on the player view, starts the timeline worker, and
     * seeds the aspect ratio and first frame from the cached thumbnail. mPlayerController is
     * stored only after the view callbacks are set, then gets the debug buffer values, noise
     * reduction and the state delegate. updatePlayerView then sizes the view.
     */
    private fun initPlayer() {
        viewBinding.initPlayer()
        viewBinding.getPlayerViewCover().setOnTouchListener(playerCoverTouchListener)
        viewBinding.getPlayerView().bringToFront(true)
        viewBinding.getPlayerView().setOnDispatchTouchListener(playerTouchListener)
        viewBinding.setOnPlayerViewClick {
            Logger2.log(TAG, ">>>onSingleTapOnPlayer");
            // In landscape, a tap on a gun-ball camera's main player view goes to the small-view
            // handler; every other tap toggles the controller bar.
            if (isLand() && mCameraInfo.isGunBall && it.id == R.id.dh_player) {
                viewBinding.onSmallViewClick(viewBinding.getPlayerView(), mPlayerController)
            } else {
                onSingleTapOnPlayer()
            }
        }

        val hardwareDecode = mCameraInfo.useHardwareDecode()
        viewBinding.getPlayerView().init(
            isFishEyeCamera(),
            hardwareDecode,
            mCameraInfo,
            mCameraInfo.isLowPower
        )
        viewBinding.getPlayerView().setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? {
                return null
            }

            override fun getZoomValue(): Int {
                return CameraCapabilityUtils.getZoomValue(mCameraInfo, isLive())
            }

        })

        // A private share needs a token. It is fetched asynchronously and applied to the device
        // data and the player view only when the code is 0.
        if (isPrivateShare) {
            Privarex.getInstance().getSharedCameraToken(getShareId(), clCallBack<ShareIdToTokenResult> { result ->
                if (result != null && result.code == 0) {
                    mDeviceData.setDeviceDataParams("token", result.token)
                    viewBinding.getPlayerView().setShareToken(result.token)
                }
            })
        }
        TimelineDataManager.addListener(mPlayerFunctionController)

        // A camera turned off for an update starts no timeline worker. Low-power cameras first try
        // the low-power polling with a 10000 ms aggressive interval.
        if (!mCameraInfo.isOffByUpdate) {
            if (mCameraInfo.isLowPower) {
                Logger2.log(TAG, "LivePlayerPresent#initPlayer- tryToStartLowPowerTimelineWorker")
                tryToStartLowPowerTimelineWorker(10000)
            } else {
                Logger2.log(TAG, "LivePlayerPresent#initPlayer- startTimelineWorker")
                startTimelineWorker()
            }
        }

        var bitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.getSrcId(), mCameraInfo.channelNo)

        // Fish-eye views stay square. Others use height over width of the cached frame; for
        // example, a 1920x1080 thumbnail gives 0.5625 and 640x480 gives 0.75.
        if (mCameraInfo.isFishEyeCamera) {
            mPlayerViewRatio = 1f
        } else {
            bitmap?.apply {
                mPlayerViewRatio = getHeight().toFloat() / getWidth().toFloat()
                val b = BigDecimal(mPlayerViewRatio.toDouble())
                mPlayerViewRatio = b.setScale(4, BigDecimal.ROUND_HALF_UP).toFloat()
                Logger2.log(TAG, "mPlayerViewRatio : $mPlayerViewRatio")
            } ?: run {
                mPlayerViewRatio = 0.5625f
            }
        }
        // The cached frame is shown as a placeholder only when the schedule is on and the camera
        // is online or is a sleeping low-power one, and fish-eye cameras keep it hidden. In every
        // other case the progress bar shows instead.
        if (bitmap != null
            && mCameraInfo.isCameraScheduleOn
            && (mCameraInfo.isOnline
                    || (mCameraInfo.isLowPower && mCameraInfo.isSleepOn)
                    )
        ) {
            viewBinding.getPlayerFirstShowImage().setImageBitmap(bitmap)
            viewBinding.getPlayerFirstShowImage().visibility =
                if (mCameraInfo.isFishEyeCamera) View.GONE else View.VISIBLE
            viewBinding.getPlayerbarProgressbar().visibility = View.GONE
        } else {
            viewBinding.getPlayerFirstShowImage().visibility = View.GONE
            viewBinding.getPlayerbarProgressbar().visibility = View.VISIBLE
        }

        // The player view reads the current mute state from this presenter through the data
        // source.
        viewBinding.getPlayerView().setOnPlayerDataSource { isMute }
        viewBinding.getPlayerView()
            .setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {

                // This callback supplies no next times and no retry count, but allows retry.
                override fun getNextTimeList(): LongArray {
                    return LongArray(0)
                }

                override fun getRetryTime(): Int {
                    return 0
                }

                override fun enableRetry(): Boolean {
                    return true
                }

                override fun isPlaySdCard(): Boolean {
                    return viewModel.isPlayWithSDCard(mCameraInfo)
                }

                // Creates and initialises the muxer on first use, then returns a new handle on
                // every call. Each handle records into the app's record directory with this
                // camera's audio format and hardware solution value.
                override fun getRecordingHandler(): Long {
                    if (mMp4MuxProxy == null) {
                        mMp4MuxProxy = Mp4MuxProxy()
                        mMp4MuxProxy!!.init()
                    }
                    return mMp4MuxProxy!!.createHandle(
                        getAudioFormat(),
                        mCameraInfo.dvbHWSP,
                        LiveUtils.getRecordDir(
                            mContext
                        )
                    )
                }
            })
        mPlayerController = viewBinding.getPlayerController()
        // The debug flows hold untyped values: the enable flag is cast to Boolean and sent as 1 or
        // 0, and the other two are cast to Number and sent as Int.
        mPlayerController?.setCustomLiveBufferEnable(if (DebugConfig.customLiveBufferEnable.value as Boolean) 1 else 0)
        mPlayerController?.setCustomLiveBufferCanPlay((DebugConfig.customLiveBufferCanPlay.value as Number).toInt())
        mPlayerController?.setCustomLiveBufferNeedBuffer((DebugConfig.customLiveBufferNeedBuffer.value as Number).toInt())

        openNoiseReduction()
        // The delegate reports player state back through this presenter's PlayerStateCallback
        // methods, in the context's lifecycle scope.
        mPlayerController?.setPlayerStateDelegate(PlayerStateDelegate(this, mContext.findLifecycleScopeOrOther()))
        updatePlayerView()
    }

    /**
     * True after a live start until its end. Used to choose which End event to send when the mode
     * changes or the page pauses.
     */
    private fun isLiveEvent(): Boolean {
        return mPlayerEventTrackingStatus == PlayerEventTrackingStatus.LiveStart ||
                mPlayerEventTrackingStatus == PlayerEventTrackingStatus.LiveFinish
    }

    private fun isPlayBackEvent(): Boolean {
        return mPlayerEventTrackingStatus == PlayerEventTrackingStatus.PlayBackStart ||
                mPlayerEventTrackingStatus == PlayerEventTrackingStatus.PlayBackFinish
    }

    /**
     * Runs once per player run. The live count is asked from the stream session on a TaskExecutor
     * thread; if that gives null, an empty string or the literal "null", the command session is
     * asked. The string reaches the overload below on the result callback.
     */
    private fun judgeLiveReachMaxCount() {
        if (!needGetMaxCount) {
            return
        }
        needGetMaxCount = false
        TaskExecutor.getInstance().execute({
            val session =
                mDeviceSession.getStreamSession(false, false, false)
            session?.getDeviceLiveCount(getClxMsgParam())
                .takeIf { !it.isNullOrEmpty() && "null" != it } ?: mDeviceSession.cmdSession.getDeviceLiveCount(
                getClxMsgParam()
            )
        }, { msg ->
            judgeLiveReachMaxCount(
                msg
            )
        })
    }
    internal fun onPlayerStartAudioTalk(type: Long) {

        // Starts talk on the current stream session. Half-duplex talk mutes a playing stream, and
        // full-duplex talk unmutes a muted one, each by clicking the sound menu item; the matching
        // flag lets onEndAudioTalk click it back. Pending auto-hide and idle refresh messages are
        // removed so neither fires during talk.
        if (audioTalkBusy || bTalking) return
        Logger2.i(TAG, "onPlayerStartAudioTalk")
        bTalking = true
        mCameraInfo.startAudioTalker(mStreamSession, type)
        mCameraInfo.setVoiceConversion(voiceTypeCacheUseCase.invoke().value)
        mPlayerFunctionController?.showStartTalkingView(true)
        if (!this.isSupportFullDuplexTalk() && !isMute) {
            bSetMuteByAudioTalk = true
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND)
        }

        if (this.isSupportFullDuplexTalk() && isMute) {
            setUnmuteByAudioTalk = true
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND)
        }

        mPlayerFunctionController?.onItemSelected(
            if (this.isSupportFullDuplexTalk()) LiveFunctionType.MENU_AUDIOTALK_DUPLEX else LiveFunctionType.MENU_AUDIOTALK,
            true,
        )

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
            mPlayerController?.mediaPlayer?.let {
                runCatching {
                    it.setConfig(16777257, 1)
                }.onFailure { err ->
                    Logger2.e(TAG, "LivePlayerPresent#openNoiseReduction- setConfig fail", err)
                }
            }
        }
    }

    private fun judgeLiveReachMaxCount(liveCountInfo: String?) {
        // Adds P2P and relay counts, and falls back to Max_count when both maxes are 0. For
        // example, 2 P2P and 2 relay viewers against maxes of 1 and 2 give 4 > 3, so the player
        // stops and shows the fail view; equal counts keep playing. Any JSON that parses is logged
        // as an event.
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
     * Builds a new NetCheckManager, separate from the lazy netCheckManager field.
     */
    private fun netCheckManagerDelegate(context: Context): NetCheckManager {
        return NetCheckManager(context)
    }

    /**
     * Permission result for capture: when granted it logs the event and snaps; when denied it
     * enables the capture item again and shows the deny toast.
     */
    private fun onCapture(success: Boolean, neverAsk: Boolean) {
        if (success) {
            EventTracker.getInstance().onEvent(mContext, "1_Video_Snapshot")
            doSnapShot()
        } else {
            Logger2.i(TAG, "LivePlayerPresent#onCapture- no permission")
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CAPTURE, true)
            PermissionUtils.showDenyToast(mContext, 1)
        }
    }

    /**
     * Permission result for recording: when granted it toggles recording, when denied it enables
     * the record item again and shows the deny toast.
     */
    private fun onRecordVideo(success: Boolean, neverAsk: Boolean) {
        if (success) {
            doRecord()
        } else {
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_RECORD, true)
            PermissionUtils.showDenyToast(mContext, 1)
        }
    }

    private fun onChangeForcus(isChecked: Boolean, result: EsdRequestResult?) {
        // Applies only a successful save (failflag 0). isChecked is the old focus state, so the
        // stored value flips: 0 when it was on, 1 otherwise. The zoom ceiling is then read again
        // and the scale reset to 1.0x.
        if (result == null || result.failflag != 0) return
        val value = if (isChecked) 0 else 1
        CameraCapabilityUtils.getFocusSetting(mCameraInfo)?.value = value
        mPlayerController?.run {
            setMaxScale(mCameraInfo.curZoomMaxRatio)
            setScaleRation(1.0f)
            mPlayerFunctionController?.showZoom(1.0f)
        }
    }

    private fun onTurnOnOffPeopleDetectStatus(
        value: String,
        result: EsdRequestResult?,
    ) = result?.run {
        takeIf {
            it.failflag == 0
        }
    }?.run {
        CameraCapabilityUtils.getPeopleDetectSetting(mCameraInfo)?.value = value
    }

    private fun onTurnOnOffMotionDetectStatus(
        value: String,
        result: EsdRequestResult?,
    ) = result?.run {
        takeIf {
            it.failflag == 0
        }
    }?.run {
        CameraCapabilityUtils.getMotionDetectSetting(mCameraInfo)?.value = value
    }

    private fun onTurnOnOffTemperHumi(
        value: String,
        result: EsdRequestResult?,
    ): Unit? {
        result?.run {
            takeIf {
                it.failflag == 0
            }
        }?.run {
            CameraCapabilityUtils.getTemperHumiSetting(mCameraInfo)?.value = value
        }
        return mCameraInfo.takeIf {
            CameraCapabilityUtils.getTemperHumiSetting(it).isSettingSupport()
        }?.let { cameraInfo ->
            if (CameraCapabilityUtils.getTemperHumiSetting(cameraInfo).isSettingOn()) {
                TempHumiTask.startUpdateCameraTempHumi(listOf(cameraInfo))
            } else {
                TempHumiTask.run {
                    notifyDeviceDetectTempHumiChange(cameraInfo.srcId, null)
                    stop()
                }
            }
        }
    }

    /**
     * Each animation frame resizes the player view to the animated ratio.
     */
    private fun onVideoSizeAnimationUpdate(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue
        Logger2.w(TAG, "onAnimationUpdate: $animatedValue")
        mPlayerFunctionController?.setUpPlayerViewParams(animatedValue as Float)
    }

    /**
     * Sends the calibration on a background thread and enables the menu item again at once,
     * without waiting for the send.
     */
    override fun onGunBallCalibrationClick() {
        super.onGunBallCalibrationClick()
        TaskExecutor.instance().execute {
            runGunBallCalibration()
        }

        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CALIBRATION, true)
    }

    /** The calibration command of a gun-ball camera, sent on the command session. */
    private fun runGunBallCalibration() {
        Logger2.w(TAG, "runGunBallCalibration")
        mDeviceSession.getCmdSession()
            .sendMessageTo(mCameraInfo.srcId, 1793, 0x121, null)
    }

    private fun updatePlayerViewOnScreenChanged() {
        updatePlayerView()
    }

    private fun notifyViewBindingScreenChanged() {
        viewBinding.onScreenChanged()
    }

    /**
     * Granted half-duplex talk only changes the view. Full-duplex runs the talk API on IO with
     * results on the main thread, and ends talk when it returns a non-zero errorCode; errors
     * thrown by the stream are only logged. A denial shows the deny toast.
     */
    private fun onStartAudioTalkResult(controller: CLXPlayerController, granted: Boolean, neverAsk: Boolean) {
        if (granted) {
            if (!mCameraInfo.isSupportFullDuplexTalk) {
                mPlayerFunctionController?.showStartTalkingView(false)
            } else {
                MainScope().launch(GlobalCoroutineExceptionHandler) {
                    api("2_Video_Talk", "", controller.mediaPlayer!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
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
            PermissionUtils.showDenyToast(mContext, 3)
        }
    }

    private fun onAudioTalkStatusChanged() {
        // A busy device ends any current talk. The talk items are enabled only while rendering,
        // when the device is not busy, and when no update is running.
        if (audioTalkBusy) {
            onEndAudioTalk()
        }
        val enable =
            (!audioTalkBusy && isPlayerRendering && !isUpdatingCameraFW() && !mCameraInfo.isOffByUpdate)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK, enable)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, enable)
    }

    /**
     * Two fingers on a non-fish-eye view only give zoom feedback, clamped to 1x and
     * curZoomMaxRatio; for example, at 100% with the fingers closing, the ratio is pinned to 1 and
     * onZoomEdge fires. Any other touch drives PTZ, but only at a scale of exactly 1.0.
     */
    private fun onPlayerTouch(event: MotionEvent) {
        Logger2.d(TAG, "touch player area, action: " + event.actionMasked)
        var scale: Float? = null
        val action = event.action
        // 判断是否为双指操作
        if (event.pointerCount == 2 && !mCameraInfo.isFishEyeCamera) {
            when (action and MotionEvent.ACTION_MASK) {
                // The second pointer's down starts the pinch and sets isDoubleFinger, which stops
                // the slide that follows from moving the camera.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    isDoubleFinger = true
                    preDistance = getDistance(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (mPlayerController != null && isPlayerRendering) {
                        var screenRatio = mPlayerController!!.getDisplayZoom() / 100f
                        // 1、两个手指都在缩放模式下
                        Logger2.d("onDispatchTouchEvent1", "touch player area, scale:$screenRatio")
                        val distance = getDistance(event)
                        if (screenRatio <= 1f && distance < preDistance) {
                            screenRatio = 1f
                            mPlayerFunctionController?.onZoomEdge(screenRatio)
                        } else if (screenRatio >= mCameraInfo.curZoomMaxRatio && distance > preDistance) {
                            screenRatio = mCameraInfo.curZoomMaxRatio
                            mPlayerFunctionController?.onZoomEdge(screenRatio)
                        }
                        mPlayerFunctionController?.showZoom(screenRatio)
                    }
                }
            }
        } else {
            scale = if (mPlayerController != null) (mPlayerController!!.getDisplayZoom() / 100f) else null
            Logger2.d(TAG, "touch player area, scale:$scale, mPointerCount:${event.pointerCount}")
            if (mPlayerController != null && scale == 1.0f) {
                processTouchPTZ(event)
            }
        }
    }

    /**
     * 方法用于处理直播过程中消息事件
     * */
    private fun postMsg(message: Int) {
        // Removing first keeps one pending copy, so repeated calls restart the message instead of
        // stacking.
        mHandler.removeMessages(message)
        mHandler.sendEmptyMessage(message)
    }


    /**
     * 方法用于处理播放过程中延时消息事件
     * */
    private fun postMsgDelay(message: Int, delayMS: Long) {
        // Removing first means a new delay replaces any earlier one; for example, two calls with
        // 5000 ms fire once, 5000 ms after the second call.
        mHandler.removeMessages(message)
        mHandler.sendEmptyMessageDelayed(message, delayMS)
    }

    /**
     * 处理超过P2P最大连接数错误
     * */
    private fun onP2PReachMaxClientConnection() {
        // Too many clients: the player stops and the fail view shows.
        stopPlayer()
        mPlayerFunctionController?.showPlayFailView()
    }

    /**
     * PTZ滑动操作控制
     * @param event 事件
     */
    private fun processPTZSlide(event: MotionEvent) {
        // 如果不支持PTZ操作 不发送
        if (!isSupportPTZ()) return

        // Turns a finished single-finger slide into one PTZ step. It needs a down inside the view,
        // live view, 100% zoom, no second finger and rendering; moves of 5 px or less on both axes
        // are ignored. The larger axis wins, and the step is the slide's share of the screen
        // dimension times 1000000. For example, dtx = -270 on a dimension of 1080 gives 250000,
        // sent as direction 2.
        var x: Float = event.x
        var y: Float = event.y

        var dtx = (x - mDownX).toInt();
        var dty = (y - mDownY).toInt();

        val zoom = if (isPlayerRendering && mPlayerController != null) {
            mPlayerController!!.getDisplayZoom()
        } else {
            0
        }

        val msg = java.lang.String.format(
                "x=%s,y=%s,dtx=%s,dty=%s,isDownInSurface=%s,isRendering=%s,zoom=%s,isDoubleFinger:%s",
                x,
                y,
                dtx,
                dty,
                isDownInSurfaceView,
                isPlayerRendering,
                zoom,
                isDoubleFinger
        )
        Logger2.i("SLIDEPTZ", msg)

        if (isDownInSurfaceView && isLive() && zoom == 100 && !isDoubleFinger && isPlayerRendering) {


            if (Math.abs(dtx) > 5 || Math.abs(dty) > 5) {
                if (Math.abs(dtx) > Math.abs(dty)) {

                    // Horizontal slides divide by entry 0 in landscape and entry 1 in portrait;
                    // vertical slides use the other entry.
                    val screenSize: Int = if (isLand()) {
                        mScreenRealSize[0]
                    } else {
                        mScreenRealSize[1]
                    }

                    val step: Int = (Math.abs(dtx) / screenSize.toDouble() * 1000000f).toInt()
                    val log = java.lang.String.format(
                            "dtx = %s, screenSize = %s, step = %s", Math.abs(dtx), screenSize, step
                    )
                    Logger2.i("SLIDEPTZ", log)
                    if (dtx > 0) {
                        // 向右
                        ptzController.sendPtzRequest(
                                PtzDirection.CLXPTZTypeDoStep, 1, intArrayOf(step)
                        )
                    } else {
                        // 向左
                        ptzController.sendPtzRequest(
                                PtzDirection.CLXPTZTypeDoStep, 2, intArrayOf(step)
                        )
                    }

                } else {
                    val screenSize = if (isLand()) {
                        mScreenRealSize[1]
                    } else {
                        mScreenRealSize[0]
                    }
                    val step: Int = (Math.abs(dty) / screenSize.toDouble() * 1000000f).toInt()
                    val log = java.lang.String.format(
                            "dtx = %s, screenSize = %s, step = %s", Math.abs(dty), screenSize, step
                    )
                    Logger2.i("SLIDEPTZ", log)
                    if (dty > 0) {
                        // 向下
                        ptzController.sendPtzRequest(
                                PtzDirection.CLXPTZTypeDoStep, 4, intArrayOf(step)
                        )
                    } else {
                        // 向上
                        ptzController.sendPtzRequest(
                                PtzDirection.CLXPTZTypeDoStep, 3, intArrayOf(step)
                        )
                    }
                }
            }

        }
    }

    /**
     * 用于展示错误页面, 并记录播放错误的时间
     * */
    private fun onPlayBackError() {
        // Saves the timeline position before showing the retry view, so that a retry resumes
        // there.
        stopUpdateTimelineStatus()
        stopPlayer()
        Logger2.d(
                TAG, java.lang.String.format(
                "has MSG_START_PLAY_TIMELINE %s, isShown:%s", mHandler.hasMessages(
                MSG_START_PLAY_TIMELINE
        ), isShown
        )
        )
        mPlayerFunctionController?.let {
            startPlayTime = it.getTimelinePlayTime()
        }
        mPlayerFunctionController?.showPlayFailRetryView()
    }


    /**
     * 触摸事件控制摄像机移动
     *
     * @param event 触摸事件
     */
    private fun processTouchPTZ(event: MotionEvent) {
        // Down stores the start point and clears the two-finger flag; up runs the slide and clears
        // the in-view flag. An up while the status is 9 also restarts the idle countdown through
        // onRefreshTipReset.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x
                mDownY = event.y
                isDownInSurfaceView = true
                Logger2.d(TAG, "touch player area down, mPointerCount == 1")
                isDoubleFinger = false
            }
            MotionEvent.ACTION_MOVE -> {
                Logger2.d(TAG, "touch player area move, mPointerCount == 1")
            }
            MotionEvent.ACTION_UP -> {
                Logger2.d(TAG, "touch player area up, mPointerCount == 1")
                processPTZSlide(event)
                isDownInSurfaceView = false
                if (mPlayerController != null && mPlayerController!!.getPlayStatus() == 9) {
                    onRefreshTipReset()
                }
            }
        }
    }

    /**
     * PTZ 操作前检查播放状态, 未在播放时按需提示操作失败
     * */
    private fun isPtzPlaying(show: Boolean): Boolean {
        // Status 9 counts as playing; anything else returns false, and shows a toast when show is
        // true. ptzController calls this before it sends commands.
        var isPlaying = false
        val playerController = viewBinding.playerController
        if (playerController != null && playerController.getPlayStatus() == 9) {
            isPlaying = true
        } else {
            if (show) {
                Toast.makeText(
                        IPCamApplication.getContext(),
                        R.string.device_function_operation_failed_hint,
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
        return isPlaying
    }

    private fun onQuitToLoginStop() {
        stopPlayer()
    }

    private fun onQuitToLoginBroadcast() {
        // Local broadcast with the action ".InvalidToken".
        val intent = Intent(".InvalidToken")
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }



    private fun reconnectLogon() {

    }

    /**
     * 恢复单路直播
     * */
    private fun resumePlayLive() {
        // Switches to live, then chooses a view in this order: no network, off by update (progress
        // or off view), offline (sleep view for a low-power camera that is not truly offline),
        // forced update on other cameras, schedule off. Only when all of these pass does it show
        // buffering and start data through the SIM check. The pending idle refresh is removed
        // after that.
        Logger2.d(TAG, "LivePlayerPresent#resumePlayLive")
        PlayerFlowLogger.singleLiveStart(
                mCameraInfo.srcId, "isLowPower=" + mCameraInfo.isLowPower
        )
        pauseByUser = false
        bPlayEvent = false
        mPlayerFunctionController?.setLive(true)

        stopUpdateTimelineStatus()

        val isAudioCamera: Boolean = mCameraInfo.isLowPower

        if (!NetworkManager.isNetworkConnected()) {
            PlayerFlowLogger.networkLost(PlayerFlowLogger.PlayerType.SINGLE, mCameraInfo.srcId)
            mPlayerFunctionController?.showDisconnectedView()
            return
        }

        if (mCameraInfo.isOffByUpdate) {
            Logger2.d(TAG, "update view resumePlayLive")
            if (isUpdatingCameraFW()) {
                //正在更新
                mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().state)
            } else {
                mPlayerFunctionController?.showOffByUpdate()
            }
        } else if (!mCameraInfo.isOnline) {
            stopPlayer()
            if (isAudioCamera && !mCameraInfo.isLowPowerOffline) {
                mPlayerFunctionController?.showSleepView()
            } else {
                mPlayerFunctionController?.showOfflineView()
            }
        } else if (mCameraInfo.isForceUpdate && !isAudioCamera) {
            mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().state)
        } else {
            if (!mCameraInfo.isCameraScheduleOn) {
                stopPlayer()
                mPlayerFunctionController?.showTurnOffView()
                return
            }

            // Buffering is shown before the SIM check, so a refused start still leaves the
            // progress view behind the dual SIM dialog.
            mPlayerFunctionController?.showPlayerBufferingStartView()
            checkSimServicePackageStatus {
                startPlayLiveData()
            }
            mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        }
    }

    /**
     * 恢复时间轴回放
     *
     * @param needSeek 为 false 时把时间轴重置到开始播放的时间
     */
    private fun resumePlayTimeline(needSeek: Boolean) {
        // Shows buffering, then either a status view or the current record. With no record it
        // keeps waiting if a timeline request is pending, otherwise it shows no data. The end time
        // sent to the player depends on the mode: event play ends at the record's end, SD card or
        // no cloud service use the start time itself, and cloud uses the merged end from
        // getPlaySectionArrEndTime.
        Logger2.d(TAG, "LivePlayerPresent#resumePlayTimeline- $needSeek")
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mPlayerFunctionController?.showPlayerBufferingStartView()
        val cameraInfo = mCameraInfo
        if (!NetworkManager.isNetworkConnected()) {
            mPlayerFunctionController?.showDisconnectedView()
        } else if (cameraInfo.isOffByUpdate) {
            Logger2.d("LivePlayer", "LivePlayerPresent#update view resumePlayTimeline")
            if (isUpdatingCameraFW()) {
                //正在更新
                mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().state)
            } else {
                mPlayerFunctionController?.showOffByUpdate()
            }
        } else if (!cameraInfo.isOnline && viewModel.isPlayWithSDCard(mCameraInfo) && !cameraInfo.isSleepOn) {
            pausePlayer()
            mPlayerFunctionController?.showOfflineView()
        } else {
            if (mCurrentRecord == null) {
                if (bWaitTimelineRequest) {
                    mPlayerFunctionController?.showPlayerBufferingStartView()
                } else {
                    mPlayerFunctionController?.showNoVideoView(R.string.live_playback_no_data)
                    mPlayerFunctionController?.setTimelineTime(startPlayTime)
                }
            } else {
                Logger2.d(
                        "LivePlayer",
                        "LivePlayerPresent#resumePlayTimeline- into playback logic"
                )
                if (viewModel.isPlayWithSDCard(mCameraInfo) && cameraInfo.isSleepOn) {
                    mCameraInfo.wakeupDoorbell()
                }

                mCurrentRecord?.let {
                    // timelineInfo is {1, start, end}. For example, startPlayTime 1000 with a
                    // cloud record merged to 5000 gives [1, 1000, 5000].
                    val timelineInfo = LongArray(3)
                    timelineInfo[0] = 1
                    timelineInfo[1] = startPlayTime
                    if (bPlayEvent) {
                        timelineInfo[2] = it.startsAt() + it.duration.toLong()
                    } else if (isCloudServiceNotAvailable(cameraInfo) || viewModel.isPlayWithSDCard(mCameraInfo)) {
                        timelineInfo[2] = timelineInfo[1]
                    } else {
                        timelineInfo[2] = getPlaySectionArrEndTime(it)
                    }
                    val stringBuilder = StringBuilder()
                    for (i in timelineInfo.indices) {
                        stringBuilder.append(String.format("%s=%s, ", i, timelineInfo[i]))
                    }
                    Logger2.i("LivePlayer", "LivePlayerPresent#resumePlayTimeline TimelineInfo: $stringBuilder")

                    mPlayerFunctionController?.showPlayerBufferingStartView()

                    startPlayTimelineData(timelineInfo, it.downloadServer, it)
                    if (!needSeek) {
                        mPlayerFunctionController?.setTimelineTime(startPlayTime)
                    }
                }
            }
        }
    }

    /**
     * LiveStart stores the new request id as the live event id, so the later LiveFinish and
     * LiveEnd events of that session carry the same id.
     */
    private fun sendLiveEventTracking(str: String, value: Int) {
        if ("LiveStart" == str) {
            val editor = preferences?.putString(CLGPLiveProperty.eventId, mRequestId)
            editor?.commit()
        }
        val term = CLGPLiveProperty()
        term.run {
            this.liveType = this@LivePlayerPresent.liveType
            this.service = mCameraInfo.getServiceStatusNew()
            this.share = mCameraInfo.isPrivateShare
            this.deviceMAC = mCameraInfo.srcId
            this.value = value
        }
        CLGPManager.getInstance()
                .send(
                        "eventLog",
                        term,
                        "APPLIVE",
                        str,
                        "Event",
                        preferences?.getString(CLGPLiveProperty.eventId, "") ?: ""
                )
    }

    /**
     * Shows the bar now and moves the auto-hide to 6000 ms after this call, so each call restarts
     * the hide delay.
     */
    private fun showControllerBar() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_BAR, TIME_HIDE_BAR)
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_BAR)
        mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_BAR)
    }

    /**
     * Forces portrait when in landscape, then shows a 5-second countdown dialog with a purchase
     * action. With a SIM company id, a code 200 reply opens the company's redirect page, when
     * there is one, then closes the dialog. Without an id, the SIM package purchase page opens. A
     * missing or non-200 reply leaves the dialog open.
     */
    private fun showDualSimDialog() {
        mPlayerFunctionController?.let {
            if (it.isLand) {
                ActivityUtils.getActivityByContext(mContext)?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        var countDownTimer: CountDownTimer? = null
        val dialog = Dialog(mContext, R.style.CustomDialog)
        val contentView =
            LayoutInflater.from(dialog.context).inflate(R.layout.dialog_dual_sim_tips, null)
        val timeOutTv = contentView.findViewById<TextView>(R.id.time_out)
        timeOutTv.text = getTimeOutText("5")
        timeOutTv.movementMethod = LinkMovementMethod.getInstance()
        timeOutTv.highlightColor = Color.TRANSPARENT

        countDownTimer = TimeOutCountDownTimer(timeOutTv, this)
        countDownTimer?.start()
        contentView.findViewById<TextView>(R.id.purchase).setOnClickListener {
            if (!TextUtils.isEmpty(CameraCapabilityUtils.getSimCardCompanyId(mCameraInfo))) {
                Logger2.debug(
                    TAG,
                    "getSIMCardCompanyInfo is ${CameraCapabilityUtils.getSimCardCompanyId(mCameraInfo)}"
                )
                Privarex.getInstance()
                    .getSimCardCompanyInfo(
                        CameraCapabilityUtils.getSimCardCompanyId(mCameraInfo),
                        clCallBack<SimCardCompanyResult> { resultInfo ->
                            if ((resultInfo == null) || (Integer.parseInt(resultInfo.code) != 200)) {
                                return@clCallBack
                            }
                            Logger2.debug(
                                TAG,
                                "getSIMCardCompanyInfo resultInfo code is ${resultInfo.code}, data is ${resultInfo.data}"
                            )

                            val companyInfoUrl = resultInfo.data?.redirectUrl
                            Logger2.debug(TAG, "getSIMCardCompanyInfo companyInfoUrl is $companyInfoUrl")

                            if (!TextUtils.isEmpty(companyInfoUrl)) {
                                val intent = Intent(contentView.context, DHWebActivity::class.java)
                                intent.putExtra("..url", companyInfoUrl)
                                intent.data = Uri.parse(companyInfoUrl)
                                contentView.context.startActivity(intent)
                            }
                            countDownTimer?.cancel()
                            dialog.dismiss()
                        }
                    )
            } else {
                // no SIM card id: open the SIM package purchase page instead
                val intent = Jump2PayUtil.createSimPackagePurchaseIntent(
                    mContext, mCameraInfo.srcId, mCameraInfo.channelNo, 0
                )
                mContext.startActivity(intent)
                countDownTimer?.cancel()
                dialog.dismiss()
            }

        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * Dismisses any warning still showing, then shows a dialog that cannot be cancelled. OK stores
     * the do-not-remind choice when it is ticked, then restarts live or timeline play.
     */
    private fun showMobileNetWarnningDialog() {
        val outAlert = warningDialog
        (if (outAlert != null && outAlert.isShowing()) outAlert else null)?.dismiss()

        val view =
            LayoutInflater.from(mContext).inflate(R.layout.warnning_change_to_3g_network_dialog, null)

        val doNoNotTell =
            view.findViewById<CheckBox>(R.id.warnning_change_to_3g_network_dialog_cb);
        val alert = UIApiUtils.createAlertBuilder(mContext)
            .setView(view)
            .setTopTitle(mContext.resources.getString(R.string.change_wifi_3g_title_ed))
            .setPositiveButton(
                mContext.resources.getString(R.string.common_btn_ok),
            ) { dialog, id ->
                if (doNoNotTell.isChecked()) {
                    setRemindMobileNetwork(true)
                }
                if (isLive()) {
                    postMsg(MSG_START_PLAY_LIVE)
                } else {
                    postMsg(MSG_START_PLAY_TIMELINE)
                }
                dialog.dismiss()
            }
            .create()
        alert.setCancelable(false);
        alert.show()

        warningDialog = alert
    }

    /**
     * Does nothing while a refresh is already pending, so a running countdown is never extended.
     * Otherwise it schedules MSG_SHOW_REFRESH_PLAY after the camera's idle time.
     */
    private fun startIdleCountdown() {
        if (mHandler.hasMessages(MSG_SHOW_REFRESH_PLAY)) {
            return
        }
        val delay = mCameraInfo.idleTime
        Logger2.info(TAG, "REFRESH_PLAY_OVER_TIME = $delay")
        postMsgDelay(MSG_SHOW_REFRESH_PLAY, delay)
    }

    private fun startLogPlayback(
        isLive: Boolean,
        status: Int = 0,
        data: LongArray? = null,
        requestId: String? = null
    ) {
        // Each start gets a new request id, which is passed to the player view and the timeline
        // worker. Switching mode first sends the End event of the old mode, then the Start of the
        // new one; an "https" live mode sends no LiveStart.
        mRequestId = ProtoLogManager.generateRequestId()
        viewBinding.playerView.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? {
                return mRequestId
            }

            override fun getZoomValue(): Int {
                return CameraCapabilityUtils.getZoomValue(mCameraInfo, this@LivePlayerPresent.isLive())
            }
        })
        viewModel.timelineWorker?.setRequestId(mRequestId, mCameraInfo.channelNo)
        if (isLive) {
            liveType = SystemUtils.getPlayMode(viewBinding.playerView)
            if (isPlayBackEvent()) {
                sendPlayBackEventTracking("PlaybackEnd", 0)
            }
            if (!liveType.equals("https", true)) {
                sendLiveEventTracking("LiveStart", 0)
            }
            mPlayerEventTrackingStatus = PlayerEventTrackingStatus.LiveStart
        } else {
            if (isLiveEvent()) {
                sendLiveEventTracking("LiveEnd", 0)
            }
            sendPlayBackEventTracking("PlaybackStart", 0, status, data, requestId)
            mPlayerEventTrackingStatus = PlayerEventTrackingStatus.PlayBackStart
        }
    }

    /**
     * Resets speed to 1.0 and keeps the device awake. If the player is not being released and its
     * status is above 5 (a null controller counts as 0), it is seeked to live with {1, 0, 0}
     * instead of being rebuilt. Otherwise any media player is released, then prepare, noise
     * reduction, scale mode, stream session and start run in that order.
     */
    private fun startPlayLiveData() {
        pauseByUser = false
        viewBinding.startPlayLiveData()

        mPlayBackSpeed = 1.0f

        mWakeLocker?.setAlways()

        Logger2.info(TAG, "startPlayLiveData start, CLPlayer bReleasing:$bReleasing")
        if (!bReleasing && mPlayerController?.playStatus ?: 0 > 5) {
            Logger2.info("LivePlayer", "PlayerController seek to live")
            val timeStamp = 1L
            mPlayerController?.seek(0, longArrayOf(timeStamp, 0, 0))
            startLogPlayback(true)
            Logger2.info(TAG, "startPlayLiveData start, CLPlayer seek")
            return
        }

        if (mPlayerController?.getMediaPlayer() != null) {
            Logger2.info("LivePlayer", "releasePlayer")
            mPlayerController?.releasePlayer()
        }

        rttInfo = RttMonitor.getInstance().getRttInfo(mCameraInfo.srcId);

        Logger2.info("LivePlayer", "preparePlayer")
        mPlayerController?.preparePlayer()

        openNoiseReduction()

        viewBinding.setScaleMode(isLand())

        Logger2.info(TAG, "startPlayLiveData start, CLPlayer status: ${mPlayerController?.playStatus}")
        mStreamSession = viewBinding.playerView.streamSession
        if (isFishEyeCamera()) {
            viewBinding.playerView.setFishEyeMode(fishEyeMode)
        }
        Logger2.info("LivePlayer", "start")
        mPlayerController?.start()

        startLogPlayback(true)
        Logger2.info(TAG, "startPlayLiveData end")
    }

    /**
     * Starts live data at once and also schedules the 30 s MSG_START_PLAY_LIVE fallback;
     * onPlaySuccess removes that fallback when frames arrive.
     */
    private fun startPlayerLiveWithLowPower() {
        mPlayerFunctionController?.showPlayerBufferingStartView()
        updateRelayIPAndPort()
        postMsg(MSG_START_PLAY_LIVE_DATA)
        mPlayerFunctionController?.setTimelineTime(System.currentTimeMillis())
        postMsgDelay(MSG_START_PLAY_LIVE, TIME_DOOR_BELL_WAKE_UP_TIMEOUT)
    }

    /**
     * Binds this camera and replaces the view model's worker. The worker starts for the user's own
     * cameras, for cameras with SD card playback, or for shares with privView 2 or 3 when cloud
     * service is available. History is fetched in every case.
     */
    internal fun startTimelineWorker() {
        Logger2.debug(TAG, "LivePlayerPresent#startTimelineWorker")
        val deviceId = mCameraInfo.srcId
        TimelineDataManager.bindCamera(deviceId, mCameraInfo.channelNo)

        viewModel.timelineWorker = createTimelineWorker()
        if (!mCameraInfo.isPrivateShare || mCameraInfo.supportSDCardPlayBack() || (mCameraInfo.privView == 2 || mCameraInfo.privView == 3) && (!isCloudServiceNotAvailable(
                mCameraInfo
            ))
        ) {
            viewModel.timelineWorker?.start()
        }

        fetchHistoryTimeline(startPlayTime, false)
    }

    internal fun tryToShowDoorBellUpdateDialog(batteryInfo: DeviceBatteryInfo?) {
        // Only for the user's own low-power cameras that are online and waiting for an update,
        // with a battery state above 1 or exactly 0. For example, state 2 or 0 shows the dialog;
        // state 1, a null state or null info does not.
        if (!mCameraInfo.isPrivateShare && mCameraInfo.isLowPower && mCameraInfo.isOnline() &&
            mCameraInfo.isWaitUpdate() && (batteryInfo != null && (batteryInfo.state ?: 0) > 1 || batteryInfo?.state == 0)) {
            mPlayerFunctionController?.showDoorBellUpdateDialog()
        }
    }

    /**
     * If the doorbell is not ready, the regular worker runs at the default low-power interval, and
     * is started only if it had not handed over. If it is ready, the worker stops, refreshes once
     * and polls fast. With an interval, that means windows of 5 s and 8 s, each followed by an
     * update dialog check, then the default interval; without one, the extreme interval and
     * timeout. A last check runs 3 s later.
     */
    private fun tryToStartLowPowerTimelineWorker(
        aggressiveIntervalMs: Long = 0
    ) {
        Logger2.debug(
            TAG,
            "LivePlayerPresent#tryToStartLowPowerTimelineWorker- $aggressiveIntervalMs, $bDoorBellTFFirstTimeline"
        )
        if (!bDoorBellTFFirstTimeline) {
            return
        }

        lifecycleScope.launch {
            val ready = TimelineDataManager.checkDoorBellState(mCameraInfo.srcId)
            Logger2.info(TAG, "TimelineDataManager.checkDoorBellState result, ready: $ready")
            if (!ready) {
                if (!yieldWorkForLowPower) {
                    viewModel.timelineWorker?.start()
                }
                yieldWorkForLowPower = false
                viewModel.timelineWorker?.updatePollingInterval(
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_DEFAULT,
                    mCameraInfo.srcId
                )
                return@launch
            } else {
                yieldWorkForLowPower = true
                viewModel.timelineWorker?.stop()
            }

            viewModel.timelineWorker?.refresh(false)

            var batteryInfo: DeviceBatteryInfo? = null
            if (aggressiveIntervalMs > 0) {
                Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 1")

                // poll at the aggressive interval for a limited time, then fall back to the default interval
                var timeout = 5 * 1000L
                viewModel.timelineWorker?.setAggressiveTimelineParams(aggressiveIntervalMs, timeout)
                delay(timeout)
                Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 2", aggressiveIntervalMs, timeout)
                batteryInfo = TimelineDataManager.getDevBattery(mCameraInfo.srcId)
                tryToShowDoorBellUpdateDialog(batteryInfo)

                timeout = 8 * 1000L
                viewModel.timelineWorker?.setAggressiveTimelineParams(aggressiveIntervalMs, timeout)
                delay(timeout)
                Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 3", aggressiveIntervalMs, timeout)
                batteryInfo = TimelineDataManager.getDevBattery(mCameraInfo.srcId)
                tryToShowDoorBellUpdateDialog(batteryInfo)

                Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 4")
                viewModel.timelineWorker?.updatePollingInterval(
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_DEFAULT,
                    mCameraInfo.srcId
                )
            } else {
                Logger2.info(
                    TAG,
                    "tryToStartLowPowerTimelineWorker, 5",
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_EXTREME,
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_TIMEOUT
                )
                viewModel.timelineWorker?.setAggressiveTimelineParams(
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_EXTREME,
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_TIMEOUT
                )
            }

            delay(3 * 1000)
            Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 6")
            if (batteryInfo == null) {
                batteryInfo = TimelineDataManager.getDevBattery(mCameraInfo.srcId)
            }
            tryToShowDoorBellUpdateDialog(batteryInfo)
        }
    }

    /**
     * The relay server is registered only when the host is non-empty and the port is not 0.
     */
    private fun updateRelayIPAndPort() {
        Logger2.debug(
            TAG, String.format(
                "updateRelayIPAndPort:ip:%s,port:%s", mCameraInfo.relayServerHost,
                mCameraInfo.relayServerPort
            )
        )
        if (!TextUtils.isEmpty(mCameraInfo.relayServerHost) && mCameraInfo.relayServerPort != 0) {
            ConnectionManager.getInstance().setRelayServer(
                mCameraInfo.srcId,
                mCameraInfo.shareId,
                mCameraInfo.relayServerHost,
                mCameraInfo.relayServerPort,
                mCameraInfo.channelNo,
                mCameraInfo.wssKey
            )
        }
    }
    /**
     * Needs both device support and an active wrapper, so it is false in playback, where the
     * wrapper is cleared.
     */
    override fun isSupportPicFocus(): Boolean {
        return mCameraInfo.isSupportPicFocus && picFocusWrapper != null
    }
    fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
    /**
     * still == 0 starts an update check with checkUpdateCallback.
     */
    override fun onDeviceUpdatingStatus(cameraInfo: CameraInfo, still: Int) {
        super.onDeviceUpdatingStatus(cameraInfo, still)
        if (still == 0) {
            UpdateManager.checkCameraUpdate(cameraInfo, checkUpdateCallback)
        }
    }
    /**
     * When fish-eye modes are offered, this is the popup's mode, or 1 if there is no popup.
     * Otherwise it is 10 for a 180 rectangle fish-eye and 9 for the rest.
     */
    val fishEyeMode: Int
        get() = if (needShowFishEyeMode()) {
            if (mFishEyeModePopupMenu != null) {
                mFishEyeModePopupMenu!!.getFishEyeMode()
            } else {
                1
            }
        } else {
            if (is180RectangleFishEye()) {
                10
            } else {
                9
            }
        }
    /**
     * reload makes the worker reload instead of fetch. For example, -1 at 12:00:30 becomes
     * 12:00:00, and that value is stored in startPlayTime too.
     */
    fun fetchHistoryTimeline(startPlayTime: Long, reload: Boolean) {
        // a negative start time means: start 30 seconds before now
        val time = if (startPlayTime < 0L) System.currentTimeMillis() - 30L * 1000 else startPlayTime
        this.startPlayTime = time
        Logger2.d(TAG, "LivePlayerPresent#fetchHistoryTimeline- startTime=$startPlayTime, reload=$reload, startPlayTime=$time")
        if (reload) {
            viewModel.timelineWorker?.reloadHistory(this.startPlayTime)
        } else {
            viewModel.timelineWorker?.fetchHistory(this.startPlayTime)
        }
    }
    /**
     * The player's current time in playback; wall-clock time in live view or when there is no
     * player.
     */
    val playPosition: Long
        get() = if (!isLive() && null != mPlayerController) {
            mPlayerController!!.currentTime
        } else {
            System.currentTimeMillis()
        }
    /**
     * FV mode skips the storage permission check. Otherwise a denied request does nothing more,
     * and the capture item stays as the controller left it.
     */
    override fun onCapture() {
        super.onCapture()
        Logger2.d(TAG, "LivePlayerPresent#onCapture")
        if (FileManager.isFVMode()) {
            EventTracker.getInstance().onEvent(mContext, "1_Video_Snapshot")
            doSnapShot()
        } else {
            val permission = Permissions.ExternalStoragePermissionForCaptureOrRecord
            if (permission.checkPermissions(mContext)) {
                EventTracker.getInstance().onEvent(mContext, "1_Video_Snapshot")
                doSnapShot()
            } else {
                Logger2.d(TAG, "LivePlayerPresent#onCapture- request permission")
                RequestPermissionDialog.request(mContext, permission.title.invoke(), permission.hint.invoke(), *permission.permission) { isSuccess, _ ->
                    Logger2.d(TAG, "LivePlayerPresent#onCapture- request permission, isSuccess=${isSuccess}")
                    if (isSuccess) {
                        EventTracker.getInstance().onEvent(mContext, "1_Video_Snapshot")
                        doSnapShot()
                    }
                }
            }
        }
    }
    /**
     * The focus is on only when the cached value is the Int 1. The menu shows the new state before
     * the save returns, and the callback updates the cache and resets zoom on success.
     */
    override fun onChangeForcus() {
        super.onChangeForcus()
        var curFocus = false
        val sv = CameraCapabilityUtils.getFocusSetting(mCameraInfo)
        if (null != sv && null != sv.value && (sv.value as Int) == 1) {
            curFocus = true
        }
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_FORCUS, !curFocus)
        // 166 is the setting path of the focus mode
        SaveSettingTask.saveSettingByPath(mCameraInfo.srcId, mCameraInfo.channelNo,
                166,
                if (curFocus) 0 else 1, clCallBack<EsdRequestResult> { result ->
            onChangeForcus(curFocus, result)
        })
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FORCUS, true)
    }
    /**
     * At most one dialog at a time; its re-add button opens the AP connect page.
     */
    private fun verifyAPFail() {
        if (mAPFailDialog != null && mAPFailDialog!!.isShowing) {
            return
        }
        mAPFailDialog = UIApiUtils.createAlertBuilder(mContext)
                .setTopTitle(R.string.ap_play_fail_title)
                .setMessage(mContext.resources.getString(R.string.ap_play_fail))
                .setPositiveButton(R.string.ap_readd) { dialog, _ ->
                    mContext.startActivity(JumpUitl.createApConnectIntent(mContext))
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.motion_region_cancel, null)
                .create()
        mAPFailDialog?.show()
    }
    /**
     * Toggles recording from the record item's selection: a selected item stops, any other starts.
     * The item is enabled again first.
     */
    fun doRecord() {
        if (mPlayerFunctionController != null) {
            mPlayerFunctionController!!.onItemEnabled(LiveFunctionType.MENU_RECORD, true)
            if (mPlayerFunctionController!!.getItemSelectedStatus(LiveFunctionType.MENU_RECORD)) {
                onStopRecord()
            } else {
                onStartRecord()
            }
        }
    }
    /**
     * The view binding takes its snapshot step first, then SnapshotManager captures from
     * mPlayerController into the file path and reports through onSnapShotResult.
     */
    fun doSnapShot() {
        Logger2.d(TAG, "LivePlayerPresent#doSnapShot")
        viewBinding.doSnapShot()
        SnapshotManager.getInstance().snapInMain(mContext, mPlayerController, LiveUtils.getFilePath(mContext)) { result ->
            onSnapShotResult(result)
        }
    }
    override fun cancelHideControllerBarTime() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
    }
    fun captureFrame(): Bitmap? {
        return mPlayerController?.captureFrame()
    }
    /**
     * Only while rendering live: a captured frame goes into the thumbnail cache, and is also
     * written to local storage when the cache accepts it.
     */
    override fun getFramePlayerNotHardware() {
        super.getFramePlayerNotHardware()
        if (isLive() && isPlayerRendering) {
            Logger2.d(TAG, "start getFramePlayerNotHardware")
            val bitmap = mPlayerController?.captureFrame()
            if (bitmap != null) {
                Logger2.d(TAG, "get bitmap")
                val result = DHThumbnailManager.getInstace().putBitmapToLruCache(mCameraInfo.srcId, mCameraInfo.channelNo, bitmap)
                if (result) {
                    mCameraInfo.saveThumbnailToLocal(bitmap)
                }
            }
            Logger2.d(TAG, "end getFramePlayerNotHardware")
        }
    }
    /**
     * Cancels the idle refresh and, if the page is shown, restarts playback. A low-power camera
     * that is rendering, or has a status above 0, with a live start already pending is left alone
     * so its wake-up start is not restarted. Timeline data is then fetched again.
     */
    override fun onDeviceOnline() {
        super.onDeviceOnline()
        Logger2.d(TAG, String.format("onDeviceOnline, isShown:%s, isLive:%s", isShown, isLive()))
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        if (isShown) {
            if (mCameraInfo.isLowPower || mCameraInfo.isSupportBattery) {
                getDoorbellBatteryStatus()
            }
            if (isLive()) {
                val playerState = if (null == mPlayerController) 0 else mPlayerController!!.playStatus
                val skipStartPlay = mCameraInfo.isLowPower && (isPlayerRendering || playerState > 0) && mHandler.hasMessages(MSG_START_PLAY_LIVE)
                Logger2.d(TAG, String.format("skip onDeviceOnline for doorbell:%s, isLowPower:%s, isRendering:%s, playerState:%s, hasMsg:%s",
                        skipStartPlay, mCameraInfo.isLowPower, isPlayerRendering, playerState, mHandler.hasMessages(MSG_START_PLAY_LIVE)))
                if (!skipStartPlay) {
                    postMsg(MSG_START_PLAY_LIVE)
                }
            } else if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                postMsg(MSG_START_PLAY_TIMELINE)
            }
            viewModel.timelineWorker?.fetchIncrement(true)

            viewModel.timelineWorker?.resetPreHoleCameraInfos()
        }
    }
    /**
     * Skipped during updates, and for a shown low-power camera in live view that is not yet
     * rendering but has a start pending, since it is still waking. Otherwise playback and queued
     * restarts stop and the sleep or offline view shows; SD card playback saves its position.
     */
    override fun onDeviceOffline() {
        super.onDeviceOffline()
        val hasMsg = mHandler.hasMessages(MSG_START_PLAY_LIVE)
        val needSkip = mCameraInfo.isLowPower && !isPlayerRendering && isLive() && hasMsg && isShown
        Logger2.w(TAG, String.format("Doorbell onDeviceOffline,needSkip:%s,isLowPower:%s,isRendering:%s,isLive:%s,hasMsg:%s,isOnline:%s,isShow:%s",
                needSkip, mCameraInfo.isLowPower, isPlayerRendering, isLive(), hasMsg, mCameraInfo.isOnline, isShown))
        if (!isUpdatingCameraFW() && !mCameraInfo.isOffByUpdate() && !needSkip) {
            if (isLive() || viewModel.isPlayWithSDCard(mCameraInfo)) {
                mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
                mHandler.removeMessages(MSG_START_PLAY_LIVE)
                mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
                stopUpdateTimelineStatus()
                onStopRecord()
                onEndAudioTalk()
                stopPlayer()
                //以下内容为更新中，跳过
                if (!isUpdatingCameraFW()) {
                    if (mCameraInfo.isLowPower && !mCameraInfo.isLowPowerOffline) {
                        mPlayerFunctionController?.showSleepView()
                    } else {
                        mPlayerFunctionController?.showOfflineView()
                    }
                }
                if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                    if (mPlayerFunctionController != null) {
                        startPlayTime = mPlayerFunctionController!!.getTimelinePlayTime()
                    }
                }
            }
        }
    }
    /**
     * Toggles full-duplex talk from the duplex item's selection; cameras without full-duplex
     * support only get the item enabled again.
     */
    override fun onDuplexAudioTalkClick() {
        super.onDuplexAudioTalkClick()
        if (mPlayerFunctionController != null) {
            mPlayerFunctionController!!.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, true)
            if (isSupportFullDuplexTalk()) {
                if (mPlayerFunctionController!!.getItemSelectedStatus(LiveFunctionType.MENU_AUDIOTALK_DUPLEX)) {
                    onEndAudioTalk()
                } else {
                    onStartAudioTalk()
                }
            }
        }
    }
    override fun onBinocularCameraChangeShot(cameraChangeExtra: String) {
        Logger2.d(TAG, "LivePlayerPresent#onBinocularCameraChangeShot- emit binocularCameraChangeEvent $cameraChangeExtra")
        mPlayerFunctionController?.binocularCameraChangeEvent?.emitBy(cameraChangeExtra, Dispatchers.IO)
    }
    /**
     * 获取Fun.播放器工具包中的播放器对象
     */
    fun getPlayerController(): CLXPlayerController? {
        return mPlayerController
    }
    /**
     * 获取播放器码流
     */
    fun getPlayerBitrate(): String {
        // Empty until the player has a positive status, then the formatted download bitrate with
        // "/s".
        return if (mPlayerController != null && mPlayerController!!.playStatus > 0) BitrateFormatter.format(mPlayerController!!.downloadBitrate) + "/s" else ""
    }
    fun getPlayerTimeString(timeStamp: Long): String {
        // The label is the real time or playback word, with " | " and the time appended only when
        // no watermark or OSD already shows the time on the video. Live shows the time only;
        // playback shows date and time.
        var startTime: String? = if (isLive()) DateTimeHelper.formatTime(timeStamp) else DateTimeHelper.formatDateTime(mContext, timeStamp)
        startTime = if (isLive()) {
            if (!mCameraInfo.enabledWaterMark() && !(mCameraInfo.isDrivingRecorder && mCameraInfo.isApMode) && !(mCameraInfo.isDrivingRecorder && mCameraInfo.isSupportDrivingRecorderOSDSwitch && mCameraInfo.isDrivingRecorderOSDSwitch)) {
                (mContext.resources?.getString(R.string.live_page_real_time) + " | ") + startTime
            } else {
                mContext.resources?.getString(R.string.live_page_real_time)
            }
        } else {
            if (!mCameraInfo.enabledWaterMark() && !(mCameraInfo.isDrivingRecorder && viewModel.isPlayWithSDCard(mCameraInfo))) {
                (mContext.resources?.getString(R.string.live_playback_status) + " | ") + startTime
            } else {
                mContext.resources?.getString(R.string.live_playback_status)
            }
        }
        return startTime!!
    }

    override fun onEndAudioTalk() {
        super.onEndAudioTalk()

        // Returns early unless talk is on, so repeated calls do nothing. Any mute change made by
        // the talk start is undone by clicking the sound item again, then the idle countdown
        // restarts and the bar shows.
        if (!bTalking) {
            return
        }

        Logger2.log(TAG, "onEndAudioTalk")
        mCameraInfo.stopAudioTalker()
        mPlayerFunctionController?.showStartTalkingView(false)
        bTalking = false
        if (bSetMuteByAudioTalk) {
            bSetMuteByAudioTalk = false
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND)
        }
        if (setUnmuteByAudioTalk) {
            setUnmuteByAudioTalk = false
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND)

        }
        mPlayerFunctionController?.onItemSelected(
            if (isSupportFullDuplexTalk()) LiveFunctionType.MENU_AUDIOTALK_DUPLEX
            else LiveFunctionType.MENU_AUDIOTALK, false
        )

        onRefreshTipReset()
        showControllerBar()
    }

    override fun onFetchHistoryTimeline(startPlayTime: Long) {
        super.onFetchHistoryTimeline(startPlayTime)

        // Stores the time, then fetches history from it without reloading.
        this.startPlayTime = startPlayTime
        fetchHistoryTimeline(startPlayTime, false)
    }

    override fun onFishEyeCruise() {

        super.onFishEyeCruise()

        // Toggles cruise from the menu's current selection; a missing controller counts as off, so
        // cruise turns on.
        val enabled = !(mPlayerFunctionController?.getItemSelectedStatus(LiveFunctionType.MENU_FISH_EYE_CRUISE)?: false)


        mPlayerController?.setFishEyeCruiseStatus(enabled,1.0f)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FISH_EYE_CRUISE, true)
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_FISH_EYE_CRUISE, enabled)


    }

    override fun onGotoLivePressed() {
        super.onGotoLivePressed()
        // Skips the restart when already live with a status above 0. Recording stops in playback
        // and speed is restored before that check, so both happen even when skipping. Low-power
        // cameras then go through the network, update, offline and schedule checks; others just
        // post a live start.
        var skip = isLive()
        if (mPlayerController != null)
            skip = skip && (mPlayerController?.getPlayStatus() ?: 0) > 0

        Logger2.log(TAG, "LivePlayerPresent#onGotoLivePressed skip=" + skip + ",isLive=" + isLive() + ",playStatus:" + mPlayerController?.getPlayStatus())

        if (isLive().not()) {
            onStopRecord()
        }

        //页面恢复为1.0x
        mPlayerFunctionController?.restorePlaySpeed(true)

        if (skip){
            return
        }

        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)

        //当下是回放状态，切换为实时
        mPlayerFunctionController?.setLive(true);

        if (mCameraInfo.isLowPower) {
            Logger2.log(TAG, "stopUpdateTimelineStatus isDoorbell")
            stopUpdateTimelineStatus()
            if(!NetworkManager.isNetworkConnected()){
                mPlayerFunctionController?.showDisconnectedView();

            }else{
                if(mCameraInfo.isOffByUpdate){
                    Logger2.log(TAG, "update view onGotoLivePressed")
                    if(isUpdatingCameraFW()){
                        mPlayerFunctionController?.let {
                            val status = getUpdateProgressInfo().state
                            it.showUpdateViewStatus(status)
                        }

                    }else{

                        mPlayerFunctionController?.showOffByUpdate()
                    }

                } else if(mCameraInfo.isLowPowerOffline){
                    mPlayerFunctionController?.showOfflineView()
                    mCameraInfo.wakeupDoorbell()
                }else if (!mCameraInfo.isOnline) {
                    mPlayerFunctionController?.showOfflineView()
                    mCameraInfo.wakeupDoorbell()
                    startPlayerLiveWithLowPower()
                } else if(!mCameraInfo.isCameraScheduleOn) {
                    //如果摄像机的Schedule是off，则显示Turn Off界面
                    mPlayerFunctionController?.showTurnOffView()

                }else {
                    postMsg(MSG_START_PLAY_LIVE)
                }
            }



        } else {
            postMsg(MSG_START_PLAY_LIVE)
        }


        mPlayerFunctionController?.setTimelineTime(System.currentTimeMillis())
    }

    /**
     * The same state steps as the start of onPlayerPlaying: each Start turns into its Finish event
     * once.
     */
    override fun onLiveFinishLog() {
        if (mPlayerEventTrackingStatus == PlayerEventTrackingStatus.PlayBackStart) {
            sendPlayBackEventTracking("PlaybackFinish", 0)
            mPlayerEventTrackingStatus = PlayerEventTrackingStatus.PlayBackFinish
        }else if(mPlayerEventTrackingStatus == PlayerEventTrackingStatus.LiveStart){
            liveType = SystemUtils.getPlayMode(viewBinding.getPlayerView())
            sendLiveEventTracking("LiveFinish", 0)
            mPlayerEventTrackingStatus = PlayerEventTrackingStatus.LiveFinish
        }
    }

    override fun onNetworkLost() {
        super.onNetworkLost()
        //取消所有重连消息
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mHandler.removeMessages(MSG_START_PLAY_LIVE)
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)

        //需要stop：1. timeline  2. player_live or audio
        stopUpdateTimelineStatus()
        onStopRecord()
        onEndAudioTalk()
        if(!isLive() && !bPlayEvent){
            mPlayerFunctionController?.let {
                val timelinePlayTime = it.getTimelinePlayTime()
                startPlayTime = timelinePlayTime
                mPlayerController?.setPauseTime(timelinePlayTime)
            }

        }
        stopPlayer()
        mPlayerFunctionController?.showDisconnectedView()
        viewBinding.hidePlayerBarProgressbar()
    }

    /**
     * The first reconnect over mobile data shows the warning instead of restarting, and its OK
     * button does the restart. History is reloaded from startPlayTime in every case.
     */
    override fun onNetworkReconnect() {
        super.onNetworkReconnect()
        Logger2.log(TAG, String.format("onNetworkReconnect, isShown:%s, isLive:%s", isShown, isLive()))

        reconnectLogon()

        var isNetworkMobile = NetworkManager.isMobileActive(mContext)
        if (!isMobileNetwork && isNetworkMobile  && !hasRemindedMobileNetwork()) {
            showMobileNetWarnningDialog()
        } else if(isShown) {
            if (isLive()) {
                postMsg(MSG_START_PLAY_LIVE)
            } else {
                postMsg(MSG_START_PLAY_TIMELINE)
            }
        }

        mPlayerFunctionController?.restorePlaySpeed()
        fetchHistoryTimeline(startPlayTime,true)
    }


    override fun onPTZPanLongClick(value: Int) {
        super.onPTZPanLongClick(value)
        // A long press sends continuous PTZ in the given direction value.
        ptzController.sendPtzRequest(PtzDirection.CLXPTZTypeDoContinuos, value, null)
    }
    override fun onPlayBackSpeedSet(speed: Float) {
        // Any speed other than 1.0 mutes, and at 1.0 the user's mute setting applies. For example,
        // 2.0 mutes even when sound is on.
        mPlayBackSpeed = speed
        mPlayerController?.setPlaybackSpeed(speed)
        setPlayerMute(speed != 1.0f || this.isMute)
    }

    /**
     * Acts only when playback reaches its end. It stops recording, resets speed and switches to
     * live. Low-power cameras go through the network, update, offline and schedule checks. Others
     * go live, except an SD card camera with its schedule off, which stays in playback at its
     * position and shows the turn-off view.
     */
    override fun onPlayCompleted() {
        Logger2.log(TAG, "onPlayCompleted")

            mPlayerFunctionController?.let {
                if (!it.isLive) {
                    onStopRecord()
                    //页面恢复为1.0x
                    it.restorePlaySpeed(true)
                    //当下是回放状态，视频播完，则切换为实时
                    stopUpdateTimelineStatus()
                    //当下是回放状态，切换为实时
                    it.setLive(true);

                    if (mCameraInfo.isLowPower) {
                        Logger2.log(TAG, "stopUpdateTimelineStatus isDoorbell")
                        if(!NetworkManager.isNetworkConnected()){
                            it.showDisconnectedView();

                        }else{
                            if(mCameraInfo.isOffByUpdate){
                                Logger2.log(TAG, "update view onPlayCompleted")
                                if(isUpdatingCameraFW()){
                                    val status = getUpdateProgressInfo().state
                                    it.showUpdateViewStatus(status)
                                }else{

                                    it.showOffByUpdate()
                                }

                            } else if(mCameraInfo.isLowPowerOffline){
                                it.showOfflineView()
                                mCameraInfo.wakeupDoorbell()
                            }else if (!mCameraInfo.isOnline) {
                                it.showOfflineView()
                                mCameraInfo.wakeupDoorbell()
                                startPlayerLiveWithLowPower()
                            }  else if(!mCameraInfo.isCameraScheduleOn){
                                //如果摄像机的Schedule是off，则显示Turn Off界面
                                it.showTurnOffView()
                            } else {
                                postMsg(MSG_START_PLAY_LIVE)
                            }
                        }
                        it.setTimelineTime(System.currentTimeMillis())

                    } else {
                        if(!mCameraInfo.isCameraScheduleOn && viewModel.isPlayWithSDCard(mCameraInfo)){
                        //如果摄像机的Schedule是off且使用SD卡回放，则退出实时并显示Turn Off界面
                            it.setLive(false)
                            val timelinePlayTime = it.getTimelinePlayTime()
                            startPlayTime = timelinePlayTime
                            it.showTurnOffView()
                        }else{
                            postMsg(MSG_START_PLAY_LIVE)
                            it.setTimelineTime(System.currentTimeMillis())
                        }
                    }
                }
            }
    }

    override fun onPlayTypeChanged(isPlayLive: Boolean) {
        Logger2.debug(TAG, "LivePlayerPresent#onPlayTypeChanged- isPlayLive=$isPlayLive")
        // Drops any held record. Going to playback resets scale and turns off pic focus and
        // binocular zoom; going live sets them up again.
        tempRecordWhenPaused = null
        if (isPlayLive) {
            initAbilities()
        } else {
            mPlayerController?.setScaleRation(1f)
            picFocusWrapper = null
            mPlayerFunctionController?.setPicFocusEnable(false, null)
            binocularZoomWrapper = null
            Logger2.debug(TAG, "LivePlayerPresent#onPlayTypeChanged- setBinocularZoomEnable false" )
            mPlayerFunctionController?.setBinocularZoomEnable(false, null)
        }
        mPlayerController?.updateZoomValue()
    }

    /**
     * Stops, switches the decoder, then restarts in the current mode. Queued starts are removed
     * first so only the new post runs.
     */
    override fun onPlayVCodec() {
        Logger2.debug(TAG, "onPlayVCodec")
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
        mHandler.removeMessages(MSG_START_PLAY_LIVE)
        stopPlayer()
        mPlayerController?.switchVCODEC()
        mPlayerFunctionController?.let {
            postMsg(if (it.isLive) MSG_START_PLAY_LIVE else MSG_START_PLAY_TIMELINE)
        }
    }


    override fun onPlayError(errorCode: Int) {
        // Posts any error-event work on the main thread, at once when already there. It sends the
        // End event, clears bReleasing, and shows the AP dialog for AP cameras. 12897 goes to the
        // max client handler. In live view, 100005 and 100015 stop and, when shown with nothing
        // queued, restart after 5 s. In playback, -22 waits 5 s through message 100017 so a
        // success in between cancels the stop; other codes stop at once.
        PlayerFlowLogger.singleLiveError(mCameraInfo.srcId, errorCode, null)
        mContext.findLifecycleScopeOrOther().launch(Dispatchers.Main.immediate) {
            if (isLiveEvent()) {
                sendLiveEventTracking("LiveEnd", errorCode)
            } else if (isPlayBackEvent()) {
                sendPlayBackEventTracking("PlaybackEnd", errorCode)
            }

            bReleasing = false
            mHandler.removeMessages(PLAY_AP_FAIL)
            if (mCameraInfo.isApMode) {
                verifyAPFail()
            }
            Logger2.debug(TAG, "onPlayError code:$errorCode")
            mPlayerFunctionController?.let {
                when (errorCode) {
                    12897 -> {
                        processP2PReachMaxClientConnection()
                    }
                    else -> {
                        if (it.isLive) {
                            when (errorCode) {
                                100005, 100015 -> {
                                    stopUpdateTimelineStatus()
                                    stopPlayer()
                                    val hasMsg = mHandler.hasMessages(MSG_START_PLAY_LIVE)
                                    Logger2.debug(TAG, String.format("Error MEDIA_ERROR_TIMEOUT Restart Player. hasMsg:%s, isShown:%s", hasMsg, isShown))
                                    // restart live play only when visible and no restart is already queued
                                    if (isShown && !hasMsg) {
                                        postMsgDelay(MSG_START_PLAY_LIVE, 5 * 1000L)
                                    }
                                }
                                else -> {
                                    // Without full relay, other live errors except 12898 start
                                    // loading product info when it is not ready yet.
                                    if (!mCameraInfo.allowFullRelay()) {
                                        if (errorCode == 12898) {
                                            Logger2.warn(TAG, "should via full relay error")
                                        } else {
                                            if (!ProductInfoManager.getInstance().isInit) {
                                                if (null != mGetProductInfoTask) {
                                                    mGetProductInfoTask!!.cancel(true)
                                                }
                                                mGetProductInfoTask = GetProductInfoTask()
                                                mGetProductInfoTask!!.execute()
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (errorCode == -22) {
                                postMsgDelay(100017, 5 * 1000L)
                            } else {
                                processPlayBackError(errorCode)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the dual SIM timer once per run, removes pending starts and the delayed playback
     * error, marks rendering and starts the time loop. Unless an update is running, it enables
     * talk in live view, starts the idle countdown (not in event play) and checks the live count.
     * Battery and low-power cameras then refresh battery and timeline polling, and refresh the SD
     * card once.
     */
    override fun onPlaySuccess() {
        Logger2.debug(TAG, "onPlaySuccess $dualSimPlayTimeOut")
        // For example, 30000 from the SIM check starts the timer with 30000; a null or 0 value
        // starts nothing.
        dualSimPlayTimeOut?.takeIf { it > 0 }?.let { durationSeconds ->
            if (dualSimPlayTimer == null) {
                Logger2.debug(TAG, "CountDownTimer start")
                dualSimPlayTimer = DualSimPlayCountDownTimer(durationSeconds, this).also { it.start() }
            }
        }
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
        mHandler.removeMessages(MSG_START_PLAY_LIVE)
        mHandler.removeMessages(100017)
        isPlayerRendering = true
        mPlayerFunctionController?.showPlayerBufferingEndView()
        updatePlayTimeAndBitrate()
        if (!isUpdatingCameraFW() && !mCameraInfo.isOffByUpdate) {
            // Live view or cloud playback; SD card playback does not start the time loop here.
            if (isLive() || (!isLive() && !viewModel.isPlayWithSDCard(mCameraInfo))) {
                startUpdateTimelineStatus()
            }
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK, !audioTalkBusy && isLive())
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, !audioTalkBusy && isLive())

            if (!bPlayEvent) {
                startIdleCountdown()
            }

            if (!AppSetting.USE_TK_DOOR_BELL && isLive()){
                judgeLiveReachMaxCount()
            }
        }
        if (isLive()) {
            getG4SignalStrength()
        }

        if ((mCameraInfo.isLowPower || mCameraInfo.isSupportBattery) && isLive()) {

            // The user's own cameras are marked online after a successful live play.
            if (!mCameraInfo.isPrivateShare) {
                mCameraInfo.isOnline = true
            }


            getDoorbellBatteryStatus(true)

        }

        if (mCameraInfo.isLowPower) {
            lifecycleScope.launch {
                mCameraInfo.executeWithRealtimeStatus(
                    mContext as FragmentActivity,
                    false
                ) { logPlaySuccess() }
            }
        }

        if (mCameraInfo.isLowPower) {
            Logger2.debug(TAG, "LivePlayerPresent#onPlaySuccess- tryToStartLowPowerTimelineWorker")
            tryToStartLowPowerTimelineWorker()
        }
        // 检查sdcard
        if (mCameraInfo.isLowPower && lowPowerRefreshSDCard) {
            Logger2.debug("MultiChannelPlayerController", "LivePlayerPresent#refreshSDCardStatus onPlaySuccess")
            viewModel.refreshSDCardStatusAsync(mCameraInfo)
            lowPowerRefreshSDCard = false
        }

        // 设置缩放
        mPlayerController?.setScaleMode(if (isLand()) VideoOrientationConstants.SCALE_MODE_LAND else VideoOrientationConstants.SCALE_MODE_PORTRAIT)

        // Returning from settings keeps the new stream silent until onPlayerResume restores the
        // volume.
        if (toSetting) {
            mPlayerController?.setVolume(0.0f)
        }

    }

    /**
     * Queues the next section so playback goes on without a break; event play stops at its record.
     * The end is the next section's end for SD card or no cloud, or now for cloud. For example, a
     * next section at 600000–660000 ms on cloud gives [1, 600000, now]. Driving recorders on SD
     * card use the HTTP variant.
     */
    override fun onPlayTimelineNearEnd() {
        if (bPlayEvent) {
            Logger2.warn(TAG, String.format("onPlayTimelineNearEnd mCurrentRecord=%s, mNextPlayRecord=%s, playEvent=%s", mCurrentRecord, mNextPlayRecord, bPlayEvent))
            return
        }
        val currentPosition = playPosition
        Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- current play position: ${DateUtil.getDateString(currentPosition, DateUtil.YEAR_SECOND)}")

        val mCurrentSection = TimelineDataManager.getSectionObjects(
            currentPosition,
            mCameraInfo.channelNo,
            viewModel.isPlayWithSDCard(mCameraInfo)
        ).takeIf { it.isNotEmpty() }?.firstOrNull()
        mCurrentSection?.let {
            Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- currentRecord: ${DateUtil.getDateString(it.startsAt(), DateUtil.YEAR_SECOND)}-${DateUtil.getDateString(it.startsAt() + it.duration, DateUtil.YEAR_SECOND)}")
        } ?: Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- not find currentRecord")
        mCurrentSection?.let {
            val mNextSection = TimelineDataManager.getNextSectionObjects(
                it.startsAt() + it.duration,
                mCameraInfo.channelNo,
                viewModel.isPlayWithSDCard(mCameraInfo)
            )
            mNextSection?.let { next ->
                Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- find next section: ${DateUtil.getDateString(next.startsAt(), DateUtil.YEAR_SECOND)}-${DateUtil.getDateString(next.startsAt() + next.duration, DateUtil.YEAR_SECOND)}")
            } ?: Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- not find next section")

            mNextSection?.let { sr ->

                val timeline = longArrayOf(1, sr.startsAt(), 0L)
                if (isCloudServiceNotAvailable(mCameraInfo) || viewModel.isPlayWithSDCard(mCameraInfo)) {
                    Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- use next record")
                    timeline[2] = sr.startsAt() + sr.duration
                } else {
                    Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- use current time")
                    timeline[2] = System.currentTimeMillis()
                }
                Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- final ${DateUtil.getDateString(
                    timeline[1],
                    DateUtil.YEAR_SECOND
                )} - ${DateUtil.getDateString(
                    timeline[2],
                    DateUtil.YEAR_SECOND
                )} from ${sr.downloadServer}")
                if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                    if (mCameraInfo.isDrivingRecorder)
                        mPlayerController?.updateNextTimelineHttp(timeline, sr.downloadServer)
                    else
                        mPlayerController?.updateNextTimeline(
                            timeline,
                            sr.downloadServer,
                            CLXPlayerControllerInterface.TimelineType.TYPE_NORMAL
                        )
                } else {
                    mPlayerController?.updateNextTimelineBucket(
                        timeline,
                        sr.downloadServer,
                        CLXPlayerControllerInterface.TimelineType.TYPE_NORMAL
                    )
                }
            }

        }
    }

    /**
     * Tears down in order: worker, timeline data, camera listener, time loop, recording, talk,
     * player. The muxer is released only if the player's status is 0 or less after the stop. Then
     * every handler message is cleared and the timeline, battery and relay listeners are removed.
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

         mPlayerController?.let {
            if (it.playStatus <= 0) {
                it.setMP4MuxHandle(0L)
                mMp4MuxProxy?.uninit()
                mMp4MuxProxy = null
            }
        }
        mHandler.removeCallbacksAndMessages(null)
        TimelineDataManager.removeListener(mPlayerFunctionController)
        mGetProductInfoTask?.cancel(true)

        BatteryRequester.getInstance().stop()
        RelayMessageManager.getInstance().unregister(mFullRelayDelegate)
    }

    //暂停播放
    override fun onPlayerPause(toSetting: Boolean) {
        // Saves the position, then stops or pauses. A low-power camera opened into settings is
        // stopped 2 minutes later through MSG_TO_SETTING_TO_STOP_PLAYER instead; onPlayerResume
        // cancels that message and, if still rendering, skips the restart. Queued messages are
        // cleared and the End event is sent.
        super.onPlayerPause(toSetting)
        this.toSetting = toSetting
        if (toSetting) viewBinding.playerController.volume = 0F
        isShown = false

        val camera = mCameraInfo
        SnapshotManager.getInstance().close()
        stopUpdateTimelineStatus()
        onStopRecord()
        onEndAudioTalk()
        if (!isLive()) startPlayTime = mPlayerController?.currentTime ?: -1L
        // 10: 播放器已暂停
        if (!isLive() && viewBinding.playerController.playStatus == 10) {
            Logger2.log(TAG, "LivePlayerPresent#onPlayerPause- 播放器已暂停，就不用处理了")
        } else {
            val controller = mPlayerController
            // Live view, a player that is not in status 9, or SD card playback is stopped; cloud
            // playback in status 9 is only paused.
            if (isLive() || (null == controller || controller.playStatus != 9) || viewModel.isPlayWithSDCard(mCameraInfo)) {
                Logger2.log(TAG, "LivePlayerPresent#onPlayerPause- 情况1，处理")
                if (!camera.isLowPower || !toSetting) {
                    stopPlayer()
                } else {
                    // 延迟2分钟停止播放
                    postMsgDelay(MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000L)
                }
                if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                    mPlayerFunctionController?.let { startPlayTime = it.getTimelinePlayTime() }
                }
            } else {
                Logger2.log(TAG, "LivePlayerPresent#onPlayerPause- 其他情况，处理")
                if (!isLive() && viewModel.isPlayWithSDCard(mCameraInfo)) {
                    mPlayerFunctionController?.let { startPlayTime = it.getTimelinePlayTime() }
                }
                if (!camera.isLowPower || !toSetting || !viewModel.isPlayWithSDCard(mCameraInfo)) {
                    pausePlayer()
                } else {
                    // 延迟2分钟停止播放
                    postMsgDelay(MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000L)
                    if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                        mPlayerFunctionController?.let { startPlayTime = it.getTimelinePlayTime() }
                    }
                }
            }
        }

        viewModel.timelineWorker?.onPause()

        PtzSetPositionThreadManager.getInstance().stopAll()
        mCameraInfo.destroyAudioTalker()
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mHandler.removeMessages(MSG_START_PLAY_LIVE)
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)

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
     * Turns a Start into its Finish event, marks rendering, sets the zoom ceiling when the camera
     * supports one, restores fish-eye cruise from the menu and sets the volume.
     */
    override fun onPlayerPlaying() {
        PlayerFlowLogger.singleLivePlaying(mCameraInfo.srcId)

        when {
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
        if (isSettingSupport(mCameraInfo.settingProfile?.general?.dvc_zoom_max_multiple)) {
            val playerController = mPlayerController
            playerController?.maxScale = mCameraInfo.curZoomMaxRatio
        }
        viewBinding.setScaleMode(isLand())

        mPlayerController?.enableStatisticInfo(true)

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
        val volume = if (isMute || mPlayBackSpeed != 1.0f) 0.0f else 1.0f
        viewBinding.setVolume(volume)
    }

    override fun onPlayerPrepared() {
        // The player has prepared, so startPlayLiveData may again seek the existing player instead
        // of rebuilding it.
        bReleasing = false
        mPlayerController?.enableStatisticInfo(true)
    }

    override fun onPreparedToStart() {
        // Re-applies volume and fish-eye mode, and sets zoom features up again for the new player.
        bReleasing = false

        val volume = if (isMute) 0.0f else 1.0f
        viewBinding.setVolume(volume)

        if (mCameraInfo.isFishEyeCamera) {
            viewBinding.playerView.setFishEyeMode(fishEyeMode)
        }

        initAbilities()
    }

    /**
     * Playback that the user paused stays paused. Otherwise the page is marked shown, volume and
     * speed are restored, and a start path is chosen. A pending 2-minute stop means the player was
     * kept; a low-power camera still rendering then skips the restart and only restarts the time
     * loop.
     */
    override fun onPlayerResume() {
        Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume")
        if (AppSetting.collectIFrameNetCheck) {
            viewBinding.root.findViewTreeLifecycleOwner()?.let {
                netCheckManager.startCollect(it, mCameraInfo.srcId)
            }
        }
        // 10: 播放器已暂停
        if (pauseByUser && !isLive() && viewBinding.playerController.playStatus == 10) {
            return
        }

        val camera = mCameraInfo
        isShown = true
        viewModel.timelineWorker?.onResume()

        mPlayerController?.let { it.volume = if (isMute) 0.0f else 1.0f }

        toSetting = false
        val extraSkipStartAction = mHandler.hasMessages(MSG_TO_SETTING_TO_STOP_PLAYER)
        mHandler.removeMessages(MSG_TO_SETTING_TO_STOP_PLAYER)

        mPlayerFunctionController?.apply { restorePlaySpeed() }
        when {
            !NetworkManager.isNetworkConnected() -> mPlayerFunctionController?.showDisconnectedView()
            camera.isOffByUpdate -> {
                Logger2.log("LivePlayer", "update view onResume")
                if (isUpdatingCameraFW()) mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().state) else mPlayerFunctionController?.showOffByUpdate()
            }
            isLive() -> {
                Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume- handle live")
                getG4SignalStrength()

                if (camera.isApMode) {
                    getApDoorBellBattery()
                }

                when {
                    camera.isLowPower -> {
                        val skip: Boolean = isPlayerRendering && extraSkipStartAction
                        Logger2.log(TAG, "LivePlayerPresent#onPlayerResume- isLowPower -> skip: $skip, isLowPowerOffline: ${camera.isLowPowerOffline}, isOnline: ${camera.isOnline}, isCameraScheduleOn: ${mCameraInfo.isCameraScheduleOn}, isSleepOn: ${camera.isSleepOn}")
                        if (!skip) {
                            when {
                                camera.isLowPowerOffline -> {
                                    mPlayerFunctionController?.showOfflineView()
                                    clearTimelineData()
                                }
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
                                    // In this branch the doorbell is woken if asleep and a
                                    // low-power start is queued, even after the offline or
                                    // schedule-off views are shown.
                                    if (camera.isSleepOn) mCameraInfo.wakeupDoorbell()
                                    startPlayerLiveWithLowPower()
                                }
                            }
                        } else {
                            mHandler.removeMessages(MSG_UPDATE_PLAY_TIME)
                            mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME)
                        }
                    }
                    !camera.isOnline -> {
                        mPlayerFunctionController?.showOfflineView()
                        clearTimelineData()
                    }
                    camera.isForceUpdate -> mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().state)
                    !camera.isCameraScheduleOn -> mPlayerFunctionController?.showTurnOffView()
                    else -> {
                        postMsg(MSG_START_PLAY_LIVE)
                        if (camera.isSupportBattery) getDoorbellBatteryStatus()
                    }
                }
            }
            else -> {
                Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume- handle playback")
                if (viewModel.isPlayWithSDCard(mCameraInfo) && !camera.isCameraScheduleOn) {
                    mPlayerFunctionController?.showTurnOffView()
                } else {
                    when {
                        camera.isLowPower -> {
                            // In playback, a low-power camera switches back to live and restarts,
                            // unless it is skipped; cloud playback (not SD card) always plays the
                            // timeline with arg1 1.
                            val skip = (isPlayerRendering && extraSkipStartAction)
                                    || !viewModel.isPlayWithSDCard(mCameraInfo)
                            Logger2.log("LivePlayer", String.format("sdcard skip startPlayer from setting for doorbell:%s, isRendering:%s, playerState:%s, hasMsg:%s",
                                skip, isPlayerRendering, mPlayerController?.playStatus, extraSkipStartAction))
                            if (!skip) {
                                mPlayerFunctionController?.setLive(true)
                                startPlayerLiveWithLowPower()
                            } else {
                                Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume- playback from 1")
                                postMsg(MSG_START_PLAY_TIMELINE, 1)
                            }
                        }
                        else -> {
                            // arg1 1 keeps the timeline position; an SD card camera with new P2P
                            // gets 0, which resets it to startPlayTime.
                            val showBusyView = if (!viewModel.isPlayWithSDCard(mCameraInfo)
                                || !camera.isSupportNewP2P) 1 else 0
                            Logger2.log("LivePlayer", "LivePlayerPresent#onPlayerResume- playback from $showBusyView")
                            postMsg(MSG_START_PLAY_TIMELINE, showBusyView)
                        }
                    }
                }
            }
        }
        showControllerBar()
        mPlayerFunctionController?.timelineEventDataChanged(-1)
    }


    /**
     * 操作条
     * - 短按
     */
    fun onSingleTapOnPlayer(){
        // A tap on the player toggles the controller bar; showing it also restarts the 6000 ms
        // auto-hide.
        if(mPlayerFunctionController?.isShowController == true) {
            hideControllerBar()
        } else {
            showControllerBar()
        }
    }

    //回看播放
    override fun onRecordSelected(record: ArchiveRecord?, startPlayTime: Long, fromPush: Boolean) {
        // Push-selected records that arrive while the user has paused playback are held for
        // startOrPause. Otherwise it stops updates, recording and talk and switches to playback.
        // With no record it chooses between no data, waiting for timeline data, and offline. With
        // a record it builds a trimmed copy and plays it, unless the copy is marked as not
        // recorded or deleted.
        if (!isLive() && fromPush) {
            if (viewBinding.getPlayerController().getPlayStatus() == 10 && pauseByUser) {
                tempRecordWhenPaused = Triple(
                    tempRecordWhenPaused?.first ?: !viewModel.isPlayWithSDCard(
                        mCameraInfo
                    ),
                    record,
                    startPlayTime
                )
                return
            }
        }

        tempRecordWhenPaused = null

        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)

        stopUpdateTimelineStatus()

        onStopRecord()

        onEndAudioTalk()

        mPlayerFunctionController?.restorePlaySpeed()

        if (isLive() && mCameraInfo.isLowPower() && mCameraInfo.isG4IOTCamera()) {
            pausePlayer()
        }

        mPlayerFunctionController?.setLive(false)

        bPlayEvent = false
        if (record == null) {
            if (!mCameraInfo.isCameraScheduleOn() && viewModel.isPlayWithSDCard(mCameraInfo)) {
                this.startPlayTime = startPlayTime
                stopPlayer()
                mPlayerFunctionController?.showTurnOffView()
                return
            }

            // true when nothing will load anyway: an offline SD card, a share without service, AP
            // mode, or an unusable SD card. Otherwise the timeline cache decides.
            var hasLoad =
                if ((viewModel.isPlayWithSDCard(mCameraInfo) && !mCameraInfo.isOnline()) || mCameraInfo.isPrivateShare && !hasService() || mCameraInfo.isApMode() || (viewModel.isPlayWithSDCard(
                        mCameraInfo
                    ) && !isSDCardUsable(viewModel.sdcardStatus.value))
                ) true else {
                    TimelineDataManager.hasLoad(
                        startPlayTime,
                        viewModel.isPlayWithSDCard(mCameraInfo),
                        mCameraInfo.channelNo
                    )
                }
            // For example, with 7 DVR days, a cloud time more than 7 days ago counts as loaded, so
            // the no data view shows instead of waiting.
            val time =
                System.currentTimeMillis() - SystemUtils.days2Time(mCameraInfo.getDvrDays())
            val isBeyondDvrDays = if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                false
            } else {
                startPlayTime < time
            }
            if (isBeyondDvrDays) {
                hasLoad = true
            }
            Logger2.debug(TAG, "record hasLoad : $hasLoad")

            this.startPlayTime = startPlayTime

            Logger2.debug(TAG, "Current play time is : $startPlayTime")

            //非录像，播放的时间
            this.mCurrentRecord = null

            mPlayerFunctionController?.setTimelineTime(this.startPlayTime)

            pausePlayer()

            if (mCameraInfo.isOnline() || !viewModel.isPlayWithSDCard(mCameraInfo) || isSleepOn()) {
                if (hasLoad) {
                    mPlayerFunctionController?.showNoVideoView(R.string.live_playback_no_data)
                } else {
                    bWaitTimelineRequest = true
                    mPlayerFunctionController?.showPlayerBufferingStartView()
                }
            } else {
                mPlayerFunctionController?.showOfflineView()
                return
            }
        } else {
            // Events start up to EVENT_PLAY_TIME_CACHE before the chosen time. For example, with
            // an event at 0–60000 ms and a cache of 5000: choosing 20000 starts the copy at 15000
            // with 45000 left, and choosing 3000 starts at 0 with the full duration. Plain
            // sections start exactly at the chosen time.
            val playTimeCache = startPlayTime - record.startsAt() <= AppSetting.EVENT_PLAY_TIME_CACHE
            this.mCurrentRecord = if (record.isEvent()) ArchiveRecord(
                if (playTimeCache) record.startsAt() else (startPlayTime - AppSetting.EVENT_PLAY_TIME_CACHE),
                (if (playTimeCache) record.duration else record.startsAt() + record.duration - (startPlayTime - AppSetting.EVENT_PLAY_TIME_CACHE)),
                record.eventInfo!!, record.downloadServer
            ) else ArchiveRecord(
                startPlayTime,
                record.startsAt() + record.duration - startPlayTime, record.sectionInfo!!, record.downloadServer
            )
            this.startPlayTime = mCurrentRecord!!.startsAt()

            if (!mCameraInfo.isCameraScheduleOn() && viewModel.isPlayWithSDCard(mCameraInfo)) {
                stopPlayer()
                mPlayerFunctionController?.showTurnOffView()
                return
            }

            when {
                mCurrentRecord!!.isUpdatingEvent() -> {
                    mCurrentRecord = null
                    mPlayerFunctionController?.showNoVideoView(R.string.live_no_video_update)
                }
                mCurrentRecord!!.isDontRecordFaceEvent() -> {
                    mCurrentRecord = null
                    mPlayerFunctionController?.showNoVideoView(R.string.live_no_video_recognized_person)
                }
                mCurrentRecord!!.isDontRecordManualTurnOff() || mCurrentRecord!!.isDontRecordScheduleTurnOff() -> {
                    mCurrentRecord = null
                    mPlayerFunctionController?.showNoVideoView(R.string.live_no_video_schedule_off)
                }
                mCurrentRecord!!.isEvent() && EventInfo.EventType.Deleted == mCurrentRecord!!.eventInfo?.eventType -> {
                    mCurrentRecord = null
                    mPlayerFunctionController?.showNoVideoView(R.string.live_recorded_video_deleted)
                }
                else -> {
                    postMsg(MSG_START_PLAY_TIMELINE)
                }
            }

            mPlayerFunctionController?.setTimelineTime(this.startPlayTime)
        }
    }

    /** region 视频录制相关 */

    override fun onRecordVideo() {
        super.onRecordVideo()

        if (FileManager.isFVMode()) {
            doRecord()
            return
        }

        val permissions = Permissions.ExternalStoragePermissionForCaptureOrRecord
        if (permissions.checkPermissions(mContext)) {
            doRecord()
        } else {
            RequestPermissionDialog.request(
                mContext,
                permissions.title(),
                permissions.hint(),
                *permissions.permission
            ) { granted, _ ->
                if (granted) {
                    doRecord()
                }
            }
        }
    }

    fun onStartRecord() {
        // Refuses to start under 100 free. Recording begins only once the muxer exists, that is
        // after the player has asked for a recording handle.
        if (!viewModel.isRecording && SystemUtils.getSDFreeSize() < 100L) {
            SystemUtils.showShortToast(mContext, R.string.live_recorded_video_no_space)
            return
        }

        viewBinding.onStartRecord()

        if (null != mMp4MuxProxy) {
            viewModel.isRecording = true
            mMp4MuxProxy?.startRecord(recordListener)
            mRecordBitmap = mPlayerController?.captureFrame()
            mPlayerFunctionController?.showRecordView(true)
            mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_RECORD, true)
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SPEED, false)
            mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        }
    }

    fun onStopRecord() {
        // A playing player (status 9) restarts the idle countdown even when no recording is
        // running, so stopPlayer and the pause paths also arm it.
        getPlayerController()?.run {
            if (getPlayStatus() == 9) {
                startIdleCountdown()
            }
        }

        if (!viewModel.isRecording) {
            return
        }

        viewBinding.onStopRecord()
        if (null != mMp4MuxProxy) {
            viewModel.isRecording = false
            mMp4MuxProxy?.stopRecord()
            mPlayerFunctionController?.showRecordView(false)
            mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_RECORD, false)
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SPEED, true)
            mPlayerFunctionController?.showRecordResult(mRecordBitmap)
        }
    }

    /** endregion */

    /** region 语音通话功能 */

    override fun onStartAudioTalk() {
        // Needs a player status above 1. Full-duplex passes the player's audio output pointer,
        // half-duplex passes 0.
        super.onStartAudioTalk()

        mPlayerController?.let {
            if (it.getPlayStatus() <= 1) {
                return
            }
            val permissions = Permissions.RecordAudioPermissionForTalk
            if (permissions.checkPermissions(mContext)) {
                onPlayerStartAudioTalk(if (isSupportFullDuplexTalk()) it.getAudioOutputPointer() else 0L)
            } else {
                RequestPermissionDialog.request(
                    mContext,
                    permissions.title(),
                    permissions.hint(),
                    *permissions.permission
                ) { granted, _ ->
                    if (granted) {
                        onPlayerStartAudioTalk(if (isSupportFullDuplexTalk()) it.getAudioOutputPointer() else 0L)
                    }
                }
            }
        }
    }

    /** endregion */


    // -------------------- Callbacks

    fun onRefreshTipReset() {
        // Starts the idle countdown only when the flow saver timeout is positive or the camera is
        // low power, and never during event play.
        if ((AppSetting.startFlowSaverTimeOut > 0 || mCameraInfo.isLowPower()) && !bPlayEvent) {
            startIdleCountdown()
        }
    }

    /**
     * Fish-eye mode is applied again now and at 100 and 300 ms, after the view has resized.
     */
    override fun onScreenChanged(isPortrait: Boolean) {
        super.onScreenChanged(isPortrait)
        updatePlayerViewOnScreenChanged()
        notifyViewBindingScreenChanged()

        showControllerBar()

        updateFishEyeFishMode()
        mHandler.postDelayed({
            updateFishEyeFishMode()
        }, 100)

        mHandler.postDelayed({
            updateFishEyeFishMode()
        }, 300)
    }

    override fun onScreenWillChange(willPortrait: Boolean) {
        super.onScreenWillChange(willPortrait)

        viewBinding.onScreenWillChange()
    }

    /**
     * Scrolling the timeline to its live end resumes live view when playback is showing.
     */
    override fun onScrollToEnd(isLive: Boolean) {
        super.onScrollToEnd(isLive)

        if (isLive) {
            if (!isLive()) {
                // 恢复开始直播
                resumePlayLive()
            }
        }
    }

    override fun onSetMute() {
        super.onSetMute()

        // Flips the stored mute, then applies it to the volume and the sound menu item.
        val mute = !isMute
        isMute = mute
        setPlayerMute(mute)
    }

    /**
     * TCPBufferTalkCB 设备触发
     */
    override fun onTCPBufferAudioTalkStatusChanged(deviceId: String, isBusy: Boolean) {
        // Only this camera's device id counts, compared with case. The mic view update is posted
        // to the handler.
        Logger2.debug(TAG, "onTCPBufferAudioTalkStatusChanged,deviceId: $deviceId, isBusy: $isBusy")
        if (deviceId.equals(mCameraInfo.srcId, false)) {
            audioTalkBusy = isBusy
            mHandler.post { mPlayerFunctionController?.isInterComMic(true) }
        }
    }

    override fun onTimelineScrollStart() {
        super.onTimelineScrollStart()

        // No auto-hide while the timeline is being scrolled; onTimelineScrollEnd shows the bar and
        // schedules the hide again.
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
    }

    override fun onTimelineScrollEnd() {
        super.onTimelineScrollEnd()

        showControllerBar()
    }

    override fun onTimelineDataCompleted(start: Long, end: Long, isSdcard: Boolean) {
        super.onTimelineDataCompleted(start, end, isSdcard)

        // Only a pending request for the current source counts. If startPlayTime is inside the
        // loaded range and no record is chosen, the covering section is copied and trimmed; for
        // example, a section at 100–160 s with a start of 130 s becomes 130 s with 30 s left. A
        // push start may take the next section within 10 s instead.
        if (!bWaitTimelineRequest || isSdcard != viewModel.isPlayWithSDCard(mCameraInfo)) {
            return
        }

        val isStartPlayTimePast: Boolean = startPlayTime in (start..end)
        Logger2.info(TAG, "startPlayTime=[${startPlayTime}], start=[${start}], end=[${end}], inTime=[${isStartPlayTimePast}]")

        if (mCurrentRecord == null && isStartPlayTimePast) {
            mCurrentRecord = TimelineDataManager.findRecSectionByTime(
                startPlayTime,
                mCameraInfo.channelNo,
                viewModel.isPlayWithSDCard(mCameraInfo)
            )
            if (mCurrentRecord != null) {
                // Copied so that trimming does not change the cached section.
                mCurrentRecord = mCurrentRecord?.copy()
                mCurrentRecord?.run {
                    duration -= startPlayTime - startsAt()
                    setStart(startPlayTime)
                }
            }

            if (mCurrentRecord == null && bFromPush) {
                mCurrentRecord = TimelineDataManager.findRightNearestSectionRecByTime(
                    startPlayTime,
                    mCameraInfo.channelNo,
                    viewModel.isPlayWithSDCard(mCameraInfo)
                )
                Logger2.info(
                    TAG,
                    "onTimelineLoadDone right nearest:${mCurrentRecord?.startsAt()?.let { DateTimeHelper.formatScrollDate(it) } ?: "null"}"
                )
                if (mCurrentRecord != null && (mCurrentRecord!!.startsAt() - startPlayTime) >= TIME_LINE_NEAR_DURATION) {
                    mCurrentRecord = null
                }
            }

            Logger2.info(TAG, "MSG_SECTION_DATA_COMPLETED ${mCurrentRecord}")
            bFromPush = false
            bWaitTimelineRequest = false
            if (!isLive()) {
                postMsg(MSG_START_PLAY_TIMELINE)
            }
        }
    }

    /**
     * Each player status change is logged and passed to the function controller.
     */
    override fun onStateChanged(playStatus: Int) {
        PlayerFlowLogger.stateChanged(PlayerFlowLogger.PlayerType.SINGLE, mCameraInfo.srcId, playStatus)

        mPlayerFunctionController?.onPlayerStatusChange(playStatus)
    }


    override fun onToggleVideoDetailsInfo() {
        super.onToggleVideoDetailsInfo()
        // Showing starts the details task, creating it once; hiding stops it and closes the net
        // check.
        viewBinding.videoInfoView.let { view ->
            view.movementMethod = ScrollingMovementMethod.getInstance()
            if (view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
                mGetVideoDetailsTask?.stop()
                netCheckManager.close()
            } else {
                view.visibility = View.VISIBLE
                if (mGetVideoDetailsTask == null) {
                    mGetVideoDetailsTask =
                        GetVideoDetailsTask(view,
                            object : GetVideoDetailsTask.TaskDelegate {
                                override fun getCameraInfo(): CameraInfo? {
                                    return mCameraInfo
                                }

                                override fun getPlayerView(): CLXPlayerView {
                                    return viewBinding.playerView
                                }

                                override fun getPlayerBallView(): CLXPlayerView? {
                                    return null
                                }

                                override fun getPlayerController(): CLXPlayerController? {
                                    return mPlayerController
                                }

                                override fun getVideoSize(): Size {
                                    return Size(mVideoWidth, mVideoHeight)
                                }

                                override fun getRttInfo(): RttMonitor.RttInfo? {
                                    return rttInfo
                                }
                            })
                }
                mGetVideoDetailsTask?.start()
            }
        }
    }
    
    /**
     * On: clears the status view and, when shown and no update runs, restarts; SD card playback
     * also schedules onPlayerResume 500 ms later. Off: stops, saves the SD card position as the
     * pause time, and shows the turn-off view.
     */
    override fun onTurnOnOff(turnOn: Boolean) {
        super.onTurnOnOff(turnOn)
        Logger2.debug(TAG, String.format("onTurnOnOff, turnOn:%s, isShown:%s", turnOn, isShown))
        if (turnOn) {
            mPlayerFunctionController?.clearStatusView()
            if (isShown) {
                if (!isUpdatingCameraFW()) {
                    if (isLive()) {
                        postMsg(MSG_START_PLAY_LIVE)
                    } else {
                        if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                            postMsgDelay(MSG_TURN_ON_DEVICE_PLAY_SDCARD, 500)
                        }
                        postMsg(MSG_START_PLAY_TIMELINE, 0)
                    }
                }
            }
        } else {
            if (isLive() || viewModel.isPlayWithSDCard(mCameraInfo)) {
                mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
                mHandler.removeMessages(MSG_START_PLAY_LIVE)
                mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
                stopUpdateTimelineStatus()
                onEndAudioTalk()
                onStopRecord()
                stopPlayer()
                if (mCameraInfo.isOffByUpdate) {
                    Logger2.debug(TAG, "update view onTurnOnOff")
                    if (isUpdatingCameraFW() ) {
                        mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().state)
                    } else {
                        mPlayerFunctionController?.showOffByUpdate()
                    }
                } else {
                    mCameraInfo.isOnline()
                }
                if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                    mPlayerFunctionController?.let { startPlayTime = it.getTimelinePlayTime() }
                    mPlayerController?.setPauseTime(startPlayTime)
                }
                viewBinding.playerbarProgressbar.visibility = View.GONE
                mPlayerFunctionController?.showTurnOffView()
            }
        }
    }

    override fun onTurnOnOffAutoTracking() {
        super.onTurnOnOffAutoTracking()
        (mContext as FragmentActivity).lifecycleScope.launch {
            mCameraInfo.executeWithRealtimeStatus(mContext as FragmentActivity, true) { turnOnOffAutoTracking() }
        }
    }

    override fun onTurnOnOffCamera() {
        super.onTurnOnOffCamera()
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CAMERA_SWITCH, true)
        (mContext as FragmentActivity).lifecycleScope.launch(Dispatchers.IO) {
            // deviceStatus is read before the switch; the follow-up runs on Main only if the
            // switch succeeded and the status was 1 before it.
            val isOnline = mCameraInfo.deviceStatus == 1
            val result = mCameraInfo.switchTurnOnOff(mContext as FragmentActivity)
            if (result && isOnline) {
                withContext(Dispatchers.Main) { turnOnOffCamera() }
            }
        }
    }

    override fun onTurnOnOffMotionDetectStatus() {
        super.onTurnOnOffMotionDetectStatus()
        // The menu shows the new state before the save returns. The cache is updated only when the
        // request URL names motion and the new value.
        val isOn = mCameraInfo.isMotionDetectStatusOn()
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_MOTION_DETECTION, !isOn)
        val value = if (isOn) "Off" else "On"
        SaveSettingTask.saveSettingByPath(mCameraInfo.srcId,
            mCameraInfo.channelNo,
            304, value, clCallBack<EsdRequestResult> { result ->
                if(result?.requestURL?.contains("motion") == true && result.requestURL.contains(value)){
                    // The camera's record keeps the new motion detection state.
                    CameraCapabilityUtils.getMotionDetectSetting(mCameraInfo)?.value = value
                }
            })
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_MOTION_DETECTION, true)
    }

    override fun onTurnOnOffPeopleDetectStatus() {
        super.onTurnOnOffPeopleDetectStatus()
        // Same flow as motion detection, for people detection.
        val isOn = isSettingOn(CameraCapabilityUtils.getPeopleDetectSetting((mCameraInfo)))
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_PEOPLE_DETECTION, !isOn)
        val value = if (isOn) "Off" else "On"
        SaveSettingTask.saveSettingByPath(
            mCameraInfo.srcId,
            mCameraInfo.channelNo,
            300, value, clCallBack<EsdRequestResult> { result ->
                if(result?.requestURL?.contains("peopledetect") == true && result.requestURL.contains(value)){
                    // The camera's record keeps the new people detection state.
                    CameraCapabilityUtils.getPeopleDetectSetting(mCameraInfo)?.value = value
                }
            })
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_PEOPLE_DETECTION, true)
    }

    override fun onTurnOnOffTemperHumi() {
        super.onTurnOnOffTemperHumi()
        // Same flow as motion detection, for temperature and humidity.
        val isOn = isSettingOn(CameraCapabilityUtils.getTemperHumiSetting(mCameraInfo))
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_TEMPER_HUMI, !isOn)
        val value = if (isOn) "Off" else "On"
        SaveSettingTask.saveSettingByPath(
            mCameraInfo.srcId,
            mCameraInfo.channelNo,
            386, value, clCallBack<EsdRequestResult> { result->
                if(result?.requestURL?.contains("adeapptah") == true && result.requestURL.contains(value)){
                    // The camera's record keeps the new temperature and humidity state.
                    CameraCapabilityUtils.getTemperHumiSetting(mCameraInfo)?.value = value
                }
            })
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_TEMPER_HUMI, true)
    }
    
    override fun onVideoSizeChanged(width: Int, height: Int) {
        // Stores the size, and stops here when either side is 0. In portrait, for cameras that are
        // not fish-eye or gun-ball, a ratio change animates the view over 250 ms. For example,
        // 1920x1080 gives 0.5625, so a view at 0.75 shrinks to it.
        mVideoWidth = width
        mVideoHeight = height
        if (width == 0 || height == 0) {
            return
        }
        val bg = BigDecimal((height.toFloat() / width).toDouble())
        val ratio = bg.setScale(4, BigDecimal.ROUND_HALF_UP).toFloat()
        if (!isLand() && mPlayerViewRatio != ratio && !mCameraInfo.isFishEyeCamera && !mCameraInfo.isGunBall) {
            val animator = ValueAnimator.ofFloat(mPlayerViewRatio, ratio)
            mPlayerViewRatio = ratio
            animator.duration = 250
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener { animation ->
                onVideoSizeAnimationUpdate(animation)
            }
            animator.start()
        }
    }
    
    override fun onWakeUpCamera() {
        // Wakes the doorbell and starts live with the 30 s fallback.
        super.onWakeUpCamera()
        mCameraInfo.wakeupDoorbell()
        startPlayerLiveWithLowPower()
    }

    /**
     * A player status under 5 is stopped rather than paused. The progress bar is hidden either
     * way, and exceptions are only printed.
     */
    fun pausePlayer() {
        Logger2.info(TAG, "Pause video player: start")
        mWakeLocker?.clear()
        mPlayerController?.let { playerCtrl ->
            try {
                isPlayerRendering = false
                // a play status below 5 means the player is not prepared yet
                if (playerCtrl.playStatus < 5) {
                    Logger2.info(TAG, "Stop video player because the player is not prepared")
                    stopPlayer()
                } else {
                    Logger2.info(TAG, "Pause video player: player = ${viewBinding.playerView}")
                    Logger2.info("LivePlayer", "pause")
                    playerCtrl.pause()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(TAG, "Pause video player end, player = ${viewBinding.playerView}")
            }
        }
        viewBinding.playerbarProgressbar.visibility = View.GONE
        viewBinding.pausePlayer()
    }

    override fun playBackModeChanged() {
        super.playBackModeChanged()
        // Uses the same 30 s default as fetchHistoryTimeline, but reloads.
        val timeRequest =
            if (startPlayTime < 0) System.currentTimeMillis() - 30000
            else startPlayTime
        fetchHistoryTimeline(timeRequest, true)
        mPlayerFunctionController?.timelineEventDataChanged(-1)
    }

    override fun postMsgToLive() {
        super.postMsgToLive()
        // Posts a live start through the same single-copy queue as the other restarts.
        postMsg(MSG_START_PLAY_LIVE)
    }

    override fun postMsgToPlayTimeline(pos: Int) {
        super.postMsgToPlayTimeline(pos)
        // pos becomes arg1: 1 keeps the timeline position, anything else resets it.
        postMsg(MSG_START_PLAY_TIMELINE, pos)
    }

    override fun processP2PReachMaxClientConnection() {
        Logger2.info(
            TAG,
            "reach max client:srcid " + mCameraInfo.srcId + ", name:" + mCameraInfo.name
        )
        // Only handled outside of live view
        if (!isLive()) {
            // Posting defers the stop until the current callback has returned.
            mHandler.post { stopPlayer() }
        }
    }

    fun processPlayBackError(errorCode: Int) {
        Logger2.debug(
            TAG,
            String.format("stopPlayer when playing SDCard with onPlayError code:%s", errorCode)
        )
        // Posted so the stop runs after the error callback returns.
        mHandler.post { stopPlayer() }
    }

    override fun quitToLogin() {
        // Stops the player, then finishes the activity 500 ms later.
        mHandler.post { stopPlayer() }
        mHandler.postDelayed({ (mContext as? Activity)?.finish() }, 500)
    }

    override fun resetHideControllerBarTime() {
        // Moves the pending auto-hide to TIME_HIDE_BAR from now.
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_BAR, TIME_HIDE_BAR)
    }

    override fun restorePlaySpeed(restart: Boolean) {
        super.restorePlaySpeed(restart)
        // Acts only when speed is not already 1; resetting it also re-applies the mute setting.
        if (mPlayBackSpeed != 1f) {
            mPlayBackSpeed = 1f
            onPlayBackSpeedSet(mPlayBackSpeed)
        }
    }

    override fun setDisplayEffect(defaultValue: Int) {
        mPlayerController?.setDisplayEffect(defaultValue)
    }

    override fun setFishEyeCruiseViewStatus(isFishEyeCruiseViewOpen: Boolean) {
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_FISH_EYE_CRUISE, isFishEyeCruiseViewOpen)
    }

    fun setPlayerMute(bMute: Boolean) {
        // Volume 0 or 1; the sound item's selected state mirrors the mute.
        viewBinding.setVolume(if (bMute) 0f else 1f)
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_SOUND, bMute)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SOUND, true)
    }

    override fun setScaleRation(ration: Float) {
        mPlayerController?.setScaleRation(ration)
    }

    override fun setStartTimeLine(time: Long) {
        Logger2.debug("LivePlayer", "LivePlayerPresent#setStartTimeLine- $time")
        super.setStartTimeLine(time)
        // A time of 0 or less, or a private share, starts live; otherwise playback waits for
        // timeline data from this time and is marked as a push start.
        val live = time <= 0 || mCameraInfo.isPrivateShare
        bFromPush = !live
        bWaitTimelineRequest = !live
        mPlayerFunctionController?.setLive(live, true)
        startPlayTime = time
        fetchHistoryTimeline(time, false)
        onPlayerResume()
    }

    override fun setUpTimelineStartTime(time: Long) {
        // A negative time keeps the current startPlayTime; the reload is posted to the handler.
        if (time > -1) {
            startPlayTime = time
        }
        mHandler.post { fetchHistoryTimeline(startPlayTime, true) }
    }

    override fun showDisconnectedView() {
        super.showDisconnectedView()
        viewBinding.getPlayerbarProgressbar().visibility = View.GONE
    }

    override fun showFishEyeModePop(v: View?) {
        super.showFishEyeModePop(v)
        mFishEyeModePopupMenu?.show(v)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FISH_EYE_MODE, true)
    }

    override fun showNoVideoView(status: Int) {
        super.showNoVideoView(status)
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun showOffByUpdate() {
        super.showOffByUpdate()
        stopPlayer()
    }

    override fun showOfflineView() {
        super.showOfflineView()
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun showPlayerBufferingEndView() {
        // Clears the foreground, first frame and progress bar once frames arrive.
        viewBinding.getPlayerView().foreground = null
        viewBinding.getPlayerFirstShowImage().visibility = View.GONE
        viewBinding.getPlayerbarProgressbar().visibility = View.GONE
    }

    override fun showPlayerBufferingStartView() {
        super.showPlayerBufferingStartView()
        viewBinding.getPlayerbarProgressbar().visibility = View.VISIBLE
        mPlayerFunctionController?.clearStatusView()
    }

    /**
     * The idle dialog's callback resumes playback through onPlayerResume.
     */
    override fun showRefreshPlayView() {
        super.showRefreshPlayView()
        idleDialogUseCase.invoke(mContext, mCameraInfo, mDeviceSession) { onPlayerResume() }
    }

    override fun showSleepView() {
        super.showSleepView()
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun showTurnOffView() {
        super.showTurnOffView()
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun startOrPause() {
        // Status 9 pauses, stopping recording and saving the SD card position. Status 10 resumes
        // the held record, a fresh SD card timeline start from startPlayTime, or a plain start,
        // and then restarts the idle countdown. pauseByUser is true only after a pause here.
        pauseByUser = false

        when (getPlayerStatus()) {
            9 -> {
                Logger2.debug(TAG, "LivePlayerPresent#startOrPause- pause")
                pauseByUser = true

                if (mPlayerFunctionController?.getItemSelectedStatus(LiveFunctionType.MENU_RECORD) == true) {
                    // 录像如果开启则先关闭掉
                    onStopRecord()
                }

                if (!isLive()) {
                    if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                        startPlayTime = mPlayerFunctionController?.getTimelinePlayTime() ?: startPlayTime
                    }
                }
                Logger2.info("LivePlayer", "pause")
                mPlayerController?.pause()
                mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
            }
            10 -> {
                Logger2.debug(TAG, "LivePlayerPresent#startOrPause- start")
                mPlayerController?.let {
                    // The saved record is skipped when its SD-card flag matches the current mode
                    val tempRecord = tempRecordWhenPaused?.let { data ->
                        if (data.first == viewModel.isPlayWithSDCard(mCameraInfo)) null
                        else data
                    }
                    if (tempRecord != null) {
                        onRecordSelected(tempRecord.second, tempRecord.third, false)
                    } else {
                        if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                            Logger2.debug(
                                TAG,
                                "LivePlayerPresent#startOrPause- 当前播放到的时间: ${it.currentTime}"
                            )
                            mPlayerController?.releasePlayer()
                            Logger2.info("LivePlayer", "releasePlayer")
                            resumePlayTimeline(false)
                        } else {
                            it.start()
                        }
                        mPlayerFunctionController?.onPlayerStatusChange(9)
                    }
                }

                startIdleCountdown()
            }
            else -> {}
        }
    }

    /**
     * Saves a live thumbnail before leaving live, starts a paused player and stops talk, then
     * seeks by mode. Driving recorders on SD card seek over HTTP at the offset inside the section;
     * for example, a request at 5000 in a section starting at 2000 gives pos 3000.
     */
    fun startPlayTimelineData(timelineArr: LongArray?, server: String, record: ArchiveRecord) {
        Logger2.debug(
            "LivePlayer",
            "LivePlayerPresent#startPlayTimelineData- timelineArr=" + Arrays.toString(timelineArr) + ", server=" + server
        )
        if (isLive() && viewBinding.getPlayerView().canCaptureFrame()) {
            getFramePlayerNotHardware()
        }
        pauseByUser = false
        viewBinding.startPlayTimelineData(timelineArr, server)
        val player = mPlayerController
        if (player != null) {
            Logger2.info(TAG, "startPlayTimelineData start, CLPlayer status: " + player.playStatus)
            mWakeLocker?.setAlways()
            if (player.playStatus == 10) {
                Logger2.info("LivePlayer", "start")
                player.start()
            }
            mCameraInfo.destroyAudioTalker()
            val pos: Int
            if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                Logger2.info("LivePlayer", "PlayerController sdcard seek to $timelineArr")
                if (mCameraInfo.isDrivingRecorder) {
                    // Offset of the requested time inside the record's section, never negative
                    pos = if (timelineArr != null && record.sectionInfo != null) {
                        (timelineArr[1] - record.sectionInfo!!.startTime).toInt().coerceAtLeast(0)
                    } else {
                        0
                    }
                    Logger2.debug(
                        "LivePlayer",
                        "LivePlayerPresent#startPlayTimelineData-seekHttp: pos=" + pos + ", timelineArr=" +
                                Arrays.toString(timelineArr) + ", seekHttp=" + server
                    )
                    player.seekHttp(pos, timelineArr, server)
                } else {
                    player.seek(0, timelineArr)
                    pos = 0
                }
            } else {
                val arrText = if (timelineArr != null) Arrays.toString(timelineArr) else null
                Logger2.info("LivePlayer", "PlayerController cloud seek to $arrText")
                player.seekBucket(0, timelineArr, server)
                pos = 0
            }
            openNoiseReduction()
            UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
            EventTracker.getInstance().onEvent(mContext, "playing_timeline")
            if (!isPlayBackEvent()) {
                startLogPlayback(false, pos, timelineArr, server)
            }
            Logger2.info(TAG, "startPlayTimelineData end ")
        }
    }

    fun startUpdateTimelineStatus() {
        // Removes before sending so only one refresh loop runs.
        stopUpdateTimelineStatus()
        mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME)
    }

    fun sendPlayBackEventTracking(
        eventName: String,
        value: Int,
        pos: Int = 0,
        timelineArr: LongArray? = null,
        server: String? = null
    ) {
        // Record mode 2 maps to playback type 1, all others to 2. PlaybackStart makes the current
        // request id the shared playback event id.
        Logger2.debug(TAG, "sendPlayBackEventTracking : $eventName")
        if ("PlaybackStart" == eventName) {
            CLGPPlayBackProperty.eventId = mRequestId
        }
        val prop = CLGPPlayBackProperty()
        prop.setPlaybackType(if (mCameraInfo.getPlayRecordMode() == 2) 1 else 2)
        prop.setService(mCameraInfo.getServiceStatusNew())
        prop.setShare(mCameraInfo.isPrivateShare)

        prop.setDeviceMAC(mCameraInfo.srcId)
        prop.setValue(value)
        prop.setPos(pos)
        prop.setTimelineArr(timelineArr)
        prop.setServer(server)
        CLGPManager.getInstance().send("eventLog", prop, "APPPlayback", eventName, "Event", CLGPPlayBackProperty.eventId)
    }


    /**
     * Clears the SIM limit so the next start checks SIM again, and resets needGetMaxCount.
     * Releasing sets bReleasing until the player reports back, and exceptions are only printed.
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
     * Stops the refresh loop and the record indicator.
     */
    fun stopUpdateTimelineStatus() {
        mHandler.removeMessages(this.MSG_UPDATE_PLAY_TIME)
        mPlayerFunctionController?.updateRecordView(false)
    }

    /**
     * Landscape and portrait use different modes: for example, mode 1 in landscape becomes 4 and 4
     * in portrait becomes 1; other modes stay as they are.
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
     * Saves the zoom value and only logs the result.
     */
    override fun updateOpticalZoom(value: Int) {
        super.updateOpticalZoom(value)
        Logger2.d(TAG, "updateOpticalZoom: progress $value")
        // 98 is the setting path of the optical zoom value
        SaveSettingTask.saveSettingByPath(
            mCameraInfo.srcId, mCameraInfo.channelNo,
            98, value
        ) { result ->
            if ((result as? EsdRequestResult)?.failflag == 0) {
                Logger2.i(TAG, "UpdateOpticalZoom.onSuccessful")
            } else {
                Logger2.i(TAG, "UpdateOpticalZoom.onFailed")
            }
        }
    }


    /**
     * Schedules itself every 1000 ms, so one call keeps the loop going until
     * stopUpdateTimelineStatus removes it. It updates the time label, event icon, timeline,
     * bitrate and record view. In cloud playback, a position outside the current record fetches a
     * new record in the background, cancelling any earlier fetch.
     */
    fun updatePlayTimeAndBitrate() {
        msecElapsed += BASIC_UPD_INTERVAL
        mHandler.sendEmptyMessageDelayed(
            MSG_UPDATE_PLAY_TIME,
            BASIC_UPD_INTERVAL.toLong()
        )
        val playTime = playPosition
        val playString = getPlayerTimeString(playTime)

        val eventType = TimelineDataManager.searchEventTypes(
                playTime,
                mCameraInfo.channelNo,
                viewModel.isPlayWithSDCard(mCameraInfo),
                mPlayerFunctionController?.getTimeline()?.availableEventTypes
            ).eventType2IconResId()
        mPlayerFunctionController?.updatePlayerTime(playTime, playString, eventType)

        if (!mCameraInfo.isDrivingRecorder || isLive()) {
            mPlayerFunctionController?.setTimelineTime(playTime, false)
        }

        Logger2.d(
            this.TAG,
            "LivePlayerPresent#updatePlayTimeAndBitrate- supportOSD = " + mCameraInfo.isSupportDrivingRecorderOSDSwitch + ", setOSD = " + mCameraInfo.isDrivingRecorderOSDSwitch
        )
        mPlayerFunctionController?.updatePlayerBitrate(getPlayerBitrate())

        // 更新播放器的录制状态 (play status 9 means recording)
        mPlayerFunctionController?.updateRecordView(
            isLive()
                    && getPlayerController() != null
                    && getPlayerController()!!.playStatus == 9
        )
        //判断当前录像是否合法
        if (!isLive() && !viewModel.isPlayWithSDCard(mCameraInfo)) {
            val currentRecord = mCurrentRecord ?: return
            val channelPlayTime = playPosition

            val startTime: Long = currentRecord.startsAt()
            val endTime: Long = currentRecord.startsAt() + currentRecord.getDuration()

            // For example, a record at 0–60000 ms with a position of 61000 starts a fetch.
            if (startTime > channelPlayTime || channelPlayTime > endTime) {
                Logger2.d(
                    TAG,
                    "LivePlayerPresent#updatePlayTimeAndBitrate- mCurrentRecord is incorrect, try to refresh"
                )
                if (refreshCurrentRecordJob?.isActive == true) {
                    refreshCurrentRecordJob?.cancel()
                }

                refreshCurrentRecordJob = (mContext as? LifecycleOwner)?.lifecycleScope?.launch {
                    val records = TimelineDataManager.getSectionObjects(
                        channelPlayTime,
                        mCameraInfo.channelNo,
                        viewModel.isPlayWithSDCard(mCameraInfo)
                    )
                    this@LivePlayerPresent.mCurrentRecord = records.firstOrNull()
                }
            }
        }
    }


    /**
     * Pic focus wins over binocular zoom, and playback uses a scale of 1 for both. Landscape wall
     * fish-eye uses the screen ratio (180 rectangle) or RATIO_FISHEYE; other landscape uses
     * landscape scale mode; portrait resets to 1.
     */
    fun updatePlayerAspect() {
        picFocusWrapper?.let {
            val scale = if (isLive()) it.realScale else 1f
            mPlayerController?.setScaleRation(scale)
        } ?: binocularZoomWrapper?.let {
            val scale =
                if (isLive()) it.playerScale else 1f
            mPlayerController?.setScaleRation(scale)
        }

        if (isLand()) {
            if (isWallModeFishEye()) {
                if (mPlayerController != null) {
                    val scale: Float = if (this.is180RectangleFishEye()) {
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
     * Applies scale first, then resizes the view to the current ratio.
     */
    fun updatePlayerView() {
        updatePlayerAspect()
        mPlayerFunctionController?.setUpPlayerViewParams(mPlayerViewRatio)
    }

    override fun updatePlayerZoomValue() {
        mPlayerController?.updateZoomValue()
    }


    /**
     * Reply from BatteryRequester; a null reply is ignored.
     */
    override fun onResponse(battery: CLXApDeviceBattery?) {
        battery?.run {
            mPlayerFunctionController?.updateBattery(batteryStatus, percent)
        }
    }


    /**
     * Like postMsg, but carries value in arg1; resumePlayTimeline reads it as needSeek.
     */
    private fun postMsg(what: Int, value: Int) {
        mHandler.removeMessages(what)
        val msg: Message = mHandler.obtainMessage(what, value, 0)
        mHandler.sendMessage(msg)
    }


    /**
     * Builds the view binding inside parentView, links the controller to the player view, then
     * sets up preferences, screen size and the popup. initPlayer runs before the listeners are
     * registered, and coverView becomes coverViewGroup.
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
        controller?.playerView = viewBinding.playerView
        preferences = EncryptPreference.getInstance(context.applicationContext, "GeneralInfo")
        SystemUtils.getRealScreen(mContext, mScreenRealSize)
        mWakeLocker = WakeupHelper(mContext)
        mFishEyeModePopupMenu = FishEyeModePopupMenu(mContext) { fishEyeMode, _ ->
            viewBinding.playerView.setFishEyeMode(fishEyeMode)
        }
        initPlayer()
        CameraMessageCenter.getInstance().addListener(onCameraMessageListener)
        RelayMessageManager.getInstance().register(mFullRelayDelegate)
        isMobileNetwork = NetworkManager.isMobileActive(mContext)
    }


    /**
     * A single-finger down kept for tap detection.
     */
    private data class SimpleTouchDownData(val x: Float, val y: Float, val eventTime: Long)

    /**
     * The error constants have the same values as the literals in onPlayError and
     * mHandlerCallback.
     */
    companion object {
        const val LIVE_PLAYER = "LivePlayer"
        const val MEDIA_ERROR_MULTI_BUCKET_REQUEST_FAIL = 100015
        const val MEDIA_ERROR_MULTI_BUCKET_REQUEST_FAIL_NOT_HANDLE = 100016
        const val MEDIA_ERROR_SDCARD_PLAY_ERROR = 100017
        const val MEDIA_ERROR_TIMEOUT = 100005
        /**
         * Scale for a landscape wall-mode fish-eye that is not a 180 rectangle.
         */
        private const val RATIO_FISHEYE = 1.23f
    
    
    }
}
