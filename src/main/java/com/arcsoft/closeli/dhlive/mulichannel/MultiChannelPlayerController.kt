/*
 * Runs the players of a multi-channel or gun-ball camera for MultiChannelLiveFragment: it builds
 * the channel players (IMultiPlayerViewBinder) for the camera's kind, starts and stops live view
 * and recorded playback (SD card or cloud, following the timeline), takes pictures and
 * recordings, runs audio talk, PTZ and the video quality, shows the device's state (offline,
 * asleep, turned off, updating, ...) over the players, and reports all of it to the activity's
 * MultiChannelLiveViewModel. The media path is the SDK's (a stand-in here).
 */
package com.arcsoft.closeli.dhlive.mulichannel

import com.arcsoft.privarex.dhlive.mulichannel.PlayerFunType
import com.arcsoft.privarex.dhlive.mulichannel.PlayerFunViewBinder
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import apbattery.BatteryRequester
import app.camera.CameraChannel
import app.camera.CameraEventListener
import app.camera.CameraMessageCenter
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.createProfile
import app.devicemodel.isG4IotCamera
import app.devicemodel.isGunBallOfTypeA
import com.arcsoft.closeli.utils.ex.canPlaySdcard
import com.arcsoft.closeli.utils.ex.shouldShowTurnOff
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.ProductInfoManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.privarex.databinding.LayoutFakeThreeChannelPlayerBinding
import com.arcsoft.closeli.databinding.LayoutMerged4To2channelPlayerBinding
import com.arcsoft.closeli.databinding.LayoutMergedThreeChannelPlayerBinding
import com.arcsoft.privarex.databinding.LayoutPortraitDoorbellPlayerBinding
import com.arcsoft.closeli.databinding.LayoutRealChannelThreeMergedPlayerBinding
import com.arcsoft.closeli.dhlive.LiveCountModel
import com.arcsoft.closeli.dhlive.mulichannel.player.FakeThreeChannelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.MergeGunballPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.Merged4To2channelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.MergedThreeChannelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.MultiPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.NormalGunballPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.RealChannel3MergedPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.ScreenDevicePlayer
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.closeli.dhlive.presenter.PopupViewAudioTalk
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.widget.LeftDrawableTextView
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.eventType2IconResId
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPLiveProperty
import com.arcsoft.closeli.fulllink.model.CLGPPlayBackProperty
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.getDvrDays
import com.arcsoft.closeli.servicepackage.getServicePackageList
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.timeline.IOnPlayModeListener
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.DateTimerPopupHelper
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.MultiHDPopupHelper
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.closeli.utils.ex.enabledWaterMark
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.closeli.utils.ex.curZoomMaxRatio
import com.arcsoft.closeli.utils.ex.getPlayBackSpeed
import com.arcsoft.closeli.utils.ex.hasSDCardGuidePurchase
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.closeli.utils.ex.isSupportNewSdcard
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.dhlive.NetCheckManager
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerLifecycle
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhlive.common.TimelineEvent
import com.arcsoft.privarex.dhlive.common.TimelineEventType
import com.arcsoft.privarex.dhlive.delegate.FullRelayDelegate
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.privarex.dhlive.mulichannel.player.PortraitDoorbellPlayer
import com.arcsoft.privarex.dhlive.presenter.usecase.IdleDialogUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.LowBatteryDialogUseCase
import com.arcsoft.privarex.dhlive.ptzTask.PlayerPtzOnShakeListener
import com.arcsoft.closeli.dhlive.ptzTask.PtzSetPositionThreadManager
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder.DeviceStatusViewType
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder.PlayerStatusViewType
import com.arcsoft.privarex.doorbell.voicechanger.VoiceChangingDialog
import com.arcsoft.privarex.doorbell.voicechanger.VoiceType
import com.arcsoft.privarex.doorbell.voicechanger.VoiceTypeCacheUseCase
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.idleTime
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.switchVideoQuality
import com.arcsoft.privarex.widget.NewTimeline
import com.arcsoft.privarex.widget.RockerView
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.constant.BaseAsyncTask
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.FirmwareUpdaterRegistry
import com.privarex.devicecomponents.FirmwareUpdater
import com.privarex.devicecomponents.FirmwareUpdater.FirmwareUpdateState
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.model.SimCardCompanyResult
import com.v2.clhttpclient.api.model.SimCardInfoResult
import com.v2.clhttpclient.utils.GsonUtils
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.elk.ProtoLogManager
import com.v2.clsdk.model.BatteryStatus
import com.v2.clsdk.model.EventInfo
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v2.clsdk.model.Net4GStatus
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerControllerInterface
import com.v2.clsdk.player.CLXPlayerInterface
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.clsdk.player.VideoOrientationConstants
import com.v2.settings.bean.SettingProfile
import com.v3.clsdk.model.CLXMsgParam
import com.v3.clsdk.model.CameraMessageInfo
import com.arcsoft.closeli.utils.TaskExecutor as AsyncExecutor
import java.io.File
import java.util.Date
import kotlin.Lazy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import p2p.ConnectionManager
import p2p.RttMonitor
import com.v2.clsdk.player.Mp4MuxProxy
import relay.RelayMessageManager
import com.arcsoft.closeli.utils.ex.allowFullRelay
import formatter.BitrateFormatter
import com.arcsoft.closeli.utils.TaskExecutor

/**
 * Constructed once per live screen. The init block builds one player binder for the camera's
 * profile, registers camera, relay and timeline listeners, and starts collecting the activity view
 * model's flows in lifecycleScope. Work then runs through three paths: view-model events call in
 * (lifecycle, menu taps, timeline moves), the player binder calls back through
 * PlayerStateCallback, and most starts, retries and timeouts go through mHandler messages. Each
 * post first drops a pending message of the same kind, so only the latest request of a kind runs.
 * onDestroy must be called to unregister the listeners, stop the player and clear the queue.
 */
class MultiChannelPlayerController(
    private val viewBinding: LayoutGunballPlayerBinding,
    private val txtTitleTime: LeftDrawableTextView,
    val mCameraInfo: CameraInfo,
    val timeline: NewTimeline?,
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleScope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope,
) : PlayerStateDelegate.PlayerStateCallback {
    companion object {
        const val TAG = "MultiChannelPlayerController"

        /**
         * Appears only as the label of the SIM check log line in checkSimServicePackageStatus.
         */
        private const val CHECK_SIMCARD_STATUS = "CHECK_SIMCARD_STATUS"

        /**
         * Preference key of the stored mute flag. isMute defaults to true when the key is absent,
         * so a first live view starts muted; setMute writes the same key spelled out as a literal,
         * so both must change together.
         */
        private const val SP_LIVE_PREVIEW_MUTE = "LivePreviewMute"

        private fun showDualSimCallback(
            view: View,
            countDownTimer: Ref.ObjectRef<CountDownTimer?>,
            dlg: Dialog,
            result: SimCardCompanyResult?
        ) {
            if (result == null) return
            if (result.code.toInt() == 200) {
                Logger2.i(
                    TAG,
                    "getSIMCardCompanyInfo resultInfo code is " + result.code + ", data is " + result.data
                )
                val data = result.data
                val companyInfoUrl = data?.redirectUrl
                Logger2.i(TAG, "getSIMCardCompanyInfo companyInfoUrl is $companyInfoUrl")
                if (!TextUtils.isEmpty(companyInfoUrl)) {
                    val intent = Intent(view.context, DHWebActivity::class.java)
                    intent.putExtra("..url", companyInfoUrl)
                    intent.data = Uri.parse(companyInfoUrl)
                    view.context.startActivity(intent)
                }
                countDownTimer.element?.cancel()
                dlg.dismiss()
            }
        }
    }

    /**
     * Looked up with viewModels on the hosting ComponentActivity, so this controller works on the
     * activity's instance. When the context is not a ComponentActivity this is null, and every
     * viewModel?. call in the class does nothing, including all the flow bindings set up from
     * init.
     */
    internal val viewModel =
        (viewBinding.root.context as? ComponentActivity)?.viewModels<MultiChannelLiveViewModel>()?.value

    /**
     * Built on first use from the player binder's status layouts, so it must not be read before
     * initPlayers has set playerBinder; a lazy also caches a null result, so if playerBinder was
     * null at that moment the list stays null for the controller's life. Each pair's first value
     * starts as the multi-channel flag and is later replaced by the main-view flag in
     * bindOtherData; isShowingStatusView, showDoorBellUpdateDialog and the TurnOff branch read
     * that first value.
     */
    private val statusViewBinderList: MutableList<Pair<Boolean, DeviceStatusCommonViewBinder>>? by lazy {
        val listener = StatusViewBinderListener(this)
        // A touch taken by a status view toggles the controller bar instead of reaching the
        // player.
        val onInterceptTouch: () -> Unit = {
            viewModel?.let { it.isShowControllerBar = !it.isShowControllerBar }
        }
        playerBinder?.layoutDeviceListItemStatusBindings?.map { (isMultiChannel, binding, config) ->
            val binder = DeviceStatusCommonViewBinder(
                binding, listener, isMultiChannel, config, CameraCapabilityUtils.getBatteryInfo(mCameraInfo)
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
            isMultiChannel to binder
        }?.toMutableList()
    }

    /**
     * The binding's context; casts to Activity, FragmentActivity or LifecycleOwner elsewhere in
     * the class assume the binding lives in such an activity.
     */
    val mContext: Context = viewBinding.root.context

    /** The signal and battery icons of the landscape player area, which the live view keeps up to date. */
    val landImgSignal: ImageView get() = viewBinding.landImgSignal
    val landBatterView: BatteryView get() = viewBinding.landBatterView

    /**
     * True between a successful start (onPlaySuccess, onPlayerPlaying) and pausePlayer or
     * stopPlayer. onResume for a low-power camera skips restarting when this is true and a delayed
     * stop-after-settings message is still queued, because that player was kept alive on purpose.
     */
    private var isPlayerRendering = false

    /**
     * Null means nothing to play back: resumePlayTimeline then shows either buffering (while
     * bWaitTimelineRequest is set) or the no-data view. onRecordSelected and
     * onTimelineDataCompleted store trimmed copies here, not the timeline's own objects, so
     * changing this record never changes the timeline data.
     */
    private var mCurrentRecord: ArchiveRecord? = null //当前时间轴所在录像对象(选中的录像对象)

    /**
     * Written by getPlaySectionArrEndTime with the first following section that comes from another
     * download server; it is only set there, never cleared.
     */
    private var mNextPlayRecord: ArchiveRecord? = null //准备播放的录像对象

    /**
     * Created on first use; held always during live and timeline starts and cleared by pausePlayer
     * and stopPlayer.
     */
    private val mWakeLocker: WakeupHelper by lazy { WakeupHelper(mContext) }

    /**
     * One session per controller for the device's command and stream calls (battery, Wi-Fi level,
     * live counts, idle prompt).
     */
    private val mDeviceSession: CLXDeviceSession = CLXDeviceSession(mCameraInfo)

    /**
     * The PTZ controller asks ptzControllerChanged whether steering is possible right now; the
     * 720p channel config is passed for every profile.
     */
    private val ptzController: PtzController = PtzController(
        mCameraInfo,
        SingleCameraConfig.Channel720p,
        mContext as? FragmentActivity
    ) { isOri -> ptzControllerChanged(isOri) }

    /**
     * Holds the mute flag and the live tracking event id.
     */
    private val preference: EncryptPreference = EncryptPreference.getInstance(mContext, "GeneralInfo")

    /**
     * Set from the relay delegate when the device reports its talk channel busy; while true
     * onPlayerStartAudioTalk refuses to start talk.
     */
    private var audioTalkBusy = false

    /**
     * Set by startPlayerLiveWithLowPower and cleared by stopPlayer and onPlayerPlaying. If
     * resumePlayLive runs while it is still set, the 30 s wake-up retry fired before any picture
     * came, which the retry log line records; onPlayError logs a wake-up failure under the same
     * condition.
     */
    private var isLowPowerLiveStarted = false

    private val mDeviceData: IDeviceData = Privarex.getInstance().createDeviceData()

    /**
     * Created on first use by the init block; onResume starts collecting I-frame network data only
     * when the app setting asks for it.
     */
    val netCheckManager: NetCheckManager by lazy { NetCheckManager(mContext) }

    /**
     * Caches the chosen talk voice; talk start applies it to the camera and the voice changer
     * dialog updates it.
     */
    private val voiceTypeCacheUseCase: VoiceTypeCacheUseCase by lazy { VoiceTypeCacheUseCase(mCameraInfo) }

    /**
     * Play mode of the player view, read when live starts or finishes and sent with live tracking
     * events.
     */
    private var liveType: String? = null

    /**
     * True from onResume to onPause. Restarts from network reconnect, device online, turn-on and
     * live timeouts are only posted while this is true, so nothing starts playing behind another
     * screen.
     */
    private var isShown = false

    private var funViewBinder: PlayerFunViewBinder? = null

    /**
     * A new id per startLogPlayback, handed to the player view, the timeline worker and tracking
     * events so their reports share it.
     */
    private var mRequestId: String? = null

    /**
     * The live-count check in judgeLiveReachMaxCount runs once per play session; stopPlayer sets
     * this back to true.
     */
    private var needGetMaxCount = true

    /**
     * Epoch millis where playback should start; -1 means not set, and fetchHistoryTimeline
     * replaces any negative value with the current time minus 30 s.
     */
    private var startPlayTime = -1L

    /**
     * Created on the first HD tap and reused for later ones.
     */
    private var mHDSelectorPopupHelper: MultiHDPopupHelper? = null

    /**
     * Replaced on every date tap; the old picker is hidden first.
     */
    private var mDateTimerPopupHelper: DateTimerPopupHelper? = null

    /**
     * Set when playback was asked for a time whose timeline data has not arrived yet.
     * onTimelineDataCompleted only acts while it is true and clears it once it has handled a start
     * inside the loaded range.
     */
    private var bWaitTimelineRequest = false

    /**
     * Set once by initPlayers and then never replaced; null when no profile branch matched.
     */
    internal var playerBinder: IMultiPlayerViewBinder? = null

    /**
     * Keeps the doorbell update dialog to one showing per controller.
     */
    private var hasShownDoorBellUpdateDialog = false

    /**
     * Set by setStartTimeLine for a positive start time on a non-shared camera; lets
     * onTimelineDataCompleted fall back to the nearest later section when no section holds the
     * start time.
     */
    private var bFromPush = false

    private var mGetProductInfoTask: GetProductInfoTask? = null

    /**
     * The running lookup started by updatePlayTimeAndBitrate; a new lookup cancels an active older
     * one.
     */
    private var refreshCurrentRecordJob: Job? = null

    /**
     * Read from the RTT monitor each time live data starts.
     */
    internal var rttInfo: RttMonitor.RttInfo? = null

    /**
     * 10,000 ms: onTimelineDataCompleted drops a nearest later section that starts this far or
     * further after startPlayTime.
     */
    private val TIME_LINE_NEAR_DURATION = 1000 * 10.toLong() //未来10s

    /**
     * Created by startTimelineWorker and shared with the view model; it stays null while the
     * camera is off for an update at start.
     */
    private var mTimelineWorker: CLTimelineWorker? = null

    //对讲
    private var mPopAudioTalk: PopupViewAudioTalk? = null

    /**
     * Kept so a second AP failure does not stack another dialog on a showing one.
     */
    private var mAPFailDialog: ThemeAlertDialog? = null

    /**
     * Set when the user pauses with StartAndPause; onResume then leaves a paused playback (status
     * 10) alone. Starting live clears it.
     */
    private var pauseByUser = false

    /**
     * True from a successful talk start until stopAudioTalk or onEndAudioTalk; both return at once
     * when it is false.
     */
    private var bTalking = false

    /**
     * Records that starting talk changed the mute state, so ending talk toggles it back exactly
     * once and leaves a user's own choice alone.
     */
    private var bSetMuteByAudioTalk = false

    /**
     * 30,000 ms: after posting the low-power live start, a second live start is queued this far
     * ahead as a retry; onPlayerPlaying removes it once frames arrive.
     */
    private val TIME_DOOR_BELL_WAKE_UP_TIMEOUT = 1000 * 30.toLong()

    /**
     * Result of the SIM data check: null until checked (and again after stopPlayer), 30000 when
     * the left value is 50 to 100, 0 when it is below 50. Any non-null value makes
     * checkSimServicePackageStatus skip the request; onPlaySuccess starts a timer only for a
     * positive value.
     */
    private var dualSimPlayTimeOut: Long? = null

    /**
     * At most one per play session; stopPlayer cancels and clears it.
     */
    private var dualSimPlayTimer: CountDownTimer? = null

    /**
     * All deferred work funnels through here by the enum ordinal. Posting with postMsg or
     * postMsgDelay first removes a pending message of the same kind, so repeated requests collapse
     * into the last one.
     */
    private val mHandlerCallback = Handler.Callback { msg ->
        when (msg.what) {
            HandlerMsg.MSG_UPDATE_PLAY_TIME.ordinal -> updatePlayTimeAndBitrate()
            HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER.ordinal -> stopPlayer()
            HandlerMsg.MSG_START_PLAY_LIVE.ordinal -> resumePlayLive()
            // Same as MSG_START_PLAY_LIVE but behind the SIM data check, so a 4G camera with too
            // little data left shows the dialog instead of playing.
            HandlerMsg.MSG_START_PLAY_LIVE_DATA.ordinal -> {
                checkSimServicePackageStatus {
                    resumePlayLive()
                }
            }
            // arg1 1 means resumePlayTimeline does not emit a timeline event; onResume sends 1
            // except for SD card playback over the new P2P path, and the other posts send 0 or no
            // argument, which reads as 0.
            HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal -> {
                checkSimServicePackageStatus {
                    resumePlayTimeline(msg.arg1 == 1)
                }
            }
            // Sent 500 ms after a turn-on during SD card playback, so the whole resume path runs
            // again once the device is on.
            HandlerMsg.MSG_TURN_ON_DEVICE_PLAY_SDCARD.ordinal -> onResume()
            // Idle timeout posted by startIdleCountdown. For cameras that are not low-power it
            // keeps the last frame, stops recording and talk, saves the timeline position and
            // releases the stream before the refresh prompt appears; low-power cameras only get
            // the prompt.
            HandlerMsg.MSG_SHOW_REFRESH_PLAY.ordinal -> {
                if (!mCameraInfo.isLowPower) {
                    viewModel?.idleInLand = isLand()
                    getLastPlayerFrame()
                    stopUpdateTimelineStatus()
                    playerBinder?.onStopRecord()
                    onEndAudioTalk()
                    startPlayTime = timeline?.currentPlayTime ?: 0L
                    // Live streams and new-P2P devices are stopped outright; other playback is
                    // only paused, so it can continue from the same player.
                    if (isLive() || mCameraInfo.isSupportNewP2P) {
                        Logger2.log(TAG, "showRefreshPlayView- stopPlayer")
                        stopPlayer()
                    } else {
                        Logger2.log(TAG, "showRefreshPlayView- pausePlayer")
                        pausePlayer()
                    }
                    // Drops starts queued earlier, or they would start playing again under the
                    // prompt.
                    removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)
                    removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
                    // UnUsed shows the prompt's status view without marking the player view
                    // offline.
                    playerStatusEventPost(PlayerStatus.UnUsed)
                }
                showRefreshPlayView()
                Logger2.log(TAG, "showRefreshPlayView")
            }
            HandlerMsg.MSG_DUAL_SIM_DIALOG.ordinal -> {
                showDualSimDialog()
            }
        }
        false
    }

    private val mHandler: Handler = WeakHandler(mHandlerCallback)

    //摄像头事件相机消息
    private val onCameraMessageListener = object : CameraEventListener {
        // Notifications arrive for every camera, so each branch first matches the source id
        // against this camera, ignoring case.
        override fun onCameraMessage(
            type: CameraEventListener.CameraEvent,
            msg: Any?,
            requestInfo: Map<String, String>?,
        ) {
            if (type == CameraEventListener.CameraEvent.CameraMessage && msg is CameraMessageInfo) {
                if (!mCameraInfo.srcId.equals(msg.srcId, true)) return
                when (msg.type) {
                    // message type 1819 of this camera refreshes the timeline status
                    1819 -> {
                        try {
                            startUpdateTimelineStatus()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }

                }
            } else if (type == CameraEventListener.CameraEvent.BatteryStatusNotify) {
                val batteryStatus = msg as BatteryStatus?
                if (batteryStatus != null) {
                    if (batteryStatus.deviceId.equals(mCameraInfo.srcId, true)) {
                        val hintStr = String.format(
                            "BatteryStatusNotify:srcId:%s, batteryStatus:%s",
                            batteryStatus.deviceId, batteryStatus.batteryStatus
                        )
                        Logger2.info(TAG, hintStr)
                        val buzzer_battery = batteryStatus.batteryStatus
                        if (!TextUtils.isEmpty(buzzer_battery)) {
                            try {
                                val json = JSONObject(buzzer_battery)
                                val battery = json.optInt("battery")
                                val dayPercent = json.optInt("percent", -1)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else if (type == CameraEventListener.CameraEvent.Net4GStatusNotify) {
                if (msg != null) {
                    // Only a Net4G status for this camera passes the takeIf; notices for other
                    // devices end here.
                    val net4GStatus = (msg as? Net4GStatus)
                        ?.takeIf { mCameraInfo.srcId.equals(it.deviceId, true) }
                    net4GStatus?.let { status ->
                        val buzzer_4g = status.status
                        val hintStr = String.format(
                            "Net4GStatusNotify:srcId:%s, 4gStatus:%s",
                            status.deviceId, status.status
                        )
                        Logger2.info(TAG, hintStr)
                        // Stays -1 when the status is empty or not JSON, which skips the update
                        // below. For a status of {"value":3} the camera's signal level is set to 3
                        // and 3 is emitted to the view model.
                        var dayPercent: Long = -1
                        if (!TextUtils.isEmpty(buzzer_4g)) {
                            try {
                                val json = JSONObject(buzzer_4g)
                                dayPercent = json.optLong("value", -1)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                        if (dayPercent > -1) {
                            CameraCapabilityUtils.setSignalLevel(mCameraInfo, dayPercent)
                            viewModel?.deviceSignalLevel?.let {
                                it.emitBy(dayPercent.toInt())
                            }
                        }
                    }
                }

            }
        }

        // Offline and online notices are only logged here; the player reacts through the view
        // model's OffLine and OnLine lifecycle events.
        override fun onCameraOffline(deviceId: String, from: String?, status: Any?) {
            Logger2.debug(
                TAG,
                "device_offline " + "设备下线回调: deviceId=$deviceId"
            )
            if (mCameraInfo.srcId.equals(deviceId, true)) {
                PlayerFlowLogger.deviceOffline(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
            }
        }

        override fun onCameraOnline(deviceId: String, from: String?, status: Any?) {
            Logger2.debug(
                TAG,
                "device_online " + "设备上线回调: deviceId=$deviceId"
            )
            if (mCameraInfo.srcId.equals(deviceId, true)) {
                PlayerFlowLogger.deviceOnline(
                    PlayerFlowLogger.PlayerType.MULTI,
                    mCameraInfo.srcId,
                    mCameraInfo.createProfile()
                )
            }
        }
    }

    /**
     * Shows the idle prompt from showRefreshPlayView; its callback re-arms the countdown.
     */
    private var idleDialogUseCase = IdleDialogUseCase()

    /**
     * Relay callbacks may arrive on another thread, so each one hands its player and UI work to
     * mHandler.
     */
    private val mFullRelayDelegate = FullRelayDelegate(object : FullRelayDelegate.FullRelayCallback {
        override fun onTCPBufferAudioTalkStatusChanged(deviceId: String, isBusy: Boolean) {
            Logger2.debug(
                TAG,
                "onTCPBufferAudioTalkStatusChanged,deviceId: $deviceId, isBusy: $isBusy"
            )
            if (deviceId.equals(mCameraInfo.srcId, false)) {
                audioTalkBusy = isBusy
                mHandler.post {
                    if (audioTalkBusy) {
                        onEndAudioTalk()
                    }
                    // Talk stays disabled while the device is busy or updating; both talk menus
                    // get the same enabled flag, and a busy report also ends talk already running.
                    val enable = !audioTalkBusy && !mCameraInfo.isDownloading &&
                            !mCameraInfo.isInstalling && !mCameraInfo.isOffByUpdate
                    viewModel?.operateSettingForUI?.let {
                        it.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalk, null, enable))
                    }
                    viewModel?.operateSettingForUI?.let {
                        it.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalkDuplex, null, enable))
                    }
                }
            }
        }

        // Only playback is stopped when the device has no free client slot; live keeps running.
        override fun processP2PReachMaxClientConnection() {
            if (!isLive()) {
                mHandler.post {
                    stopPlayer()
                    playerStatusEventPost(PlayerStatus.Failed)
                }
            }
        }

        // The player stops first; the invalid-token broadcast follows 500 ms later.
        override fun quitToLogin() {
            mHandler.post {
                stopPlayer()
            }
            mHandler.postDelayed({
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    Intent(
                        ".InvalidToken"
                    )
                )
            }, 500)
        }

        // A negative time keeps the current start; the title-time loop restarts in both cases.
        override fun setUpTimelineStartTime(time: Long) {
            if (time > -1L) {
                startPlayTime = time
            }
            mHandler.post { startUpdateTimelineStatus() }
        }
    })

    /**
     * Redraws the timeline whenever data changes and lets onTimelineDataCompleted start a waiting
     * playback once a section load finishes.
     */
    private val timelineDateListener: TimelineDataManager.ITimelineDataListener =
        object : TimelineDataManager.ITimelineDataListener {
            override fun timelineEventDataChanged(noEndRecordPosition: Int) {
                timeline?.invalidate()
            }

            override fun timelineSectionDataChanged(noEndRecordPosition: Int) {
                timeline?.invalidate()
            }

            override fun timelineEventDataCompleted(startTime: Long, endTime: Long, count: Int) {
            }

            override fun timelineSectionDataCompleted(
                startTime: Long,
                endTime: Long,
                count: Int,
                isAllComplete: Boolean,
            ) {
                onTimelineDataCompleted(startTime, endTime, isAllComplete)
            }

            override fun doForwardRequestTrigger() {
            }
        }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so the properties
     * declared below this block are not yet assigned while it runs. initPlayers must come first:
     * it sets playerBinder and funViewBinder, which the bindings and the lazy status list read.
     */
    init {
        netCheckManager.init()
        initPlayers()
        CameraMessageCenter.getInstance().addListener(onCameraMessageListener)
        bindPlayerStatus()
        bindCameraSettings()
    }

    /**
     * Lets onPlaySuccess refresh the SD card status only on the first success of a low-power
     * camera.
     */
    private var lowPowerRefreshSDCard = true

    /**
     * Tracks which tracking session is open: a Start state means its Finish or End event is still
     * owed.
     */
    private var mPlayerEventTrackingStatus: LivePlayerPresent.PlayerEventTrackingStatus? =
        LivePlayerPresent.PlayerEventTrackingStatus.None

    private val lowBatteryDialogUseCase = LowBatteryDialogUseCase()

    /**
     * Reading productInfo on a background thread makes the manager load it; onPlayError starts
     * this, cancelling an older task, when the manager is not initialised.
     */
    private class GetProductInfoTask : BaseAsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            ProductInfoManager.getInstance().productInfo
            return null
        }
    }

    /**
     * Collects timeline selections and gestures from the view model; the collections end with
     * lifecycleScope.
     */
    private fun bindTimelineEvent() {
        viewModel?.timelineRecordSelected?.let {
            it.collect(lifecycleScope) { rec ->
                onRecordSelected(rec.record, rec.time, rec.isSdcard)
            }
        }
        viewModel?.timelineEvent?.let {
            it.collect(lifecycleScope) {
                when (it.first) {
                    // Scrolling to the right end switches back to live unless live already plays.
                    TimelineEventType.ScrollToEnd -> {
                        if (!isLive()) {
                            resumePlayLive()
                        }
                    }

                    // A new date loads history around the chosen time without the reload flag.
                    TimelineEventType.DateChanged -> {
                        val time = it.second.time
                        startPlayTime = time
                        fetchHistoryTimeline(startPlayTime, false)
                    }

                    // Only a change of play mode reloads; with no start time set it reloads from
                    // 30 s before now.
                    TimelineEventType.Normal -> {
                        if (it.second.isPlayModeChanged) {
                            var startTime = startPlayTime
                            if (startTime < 0) {
                                startTime = System.currentTimeMillis() - 30 * 1000
                            }
                            fetchHistoryTimeline(startTime, true)
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Runs then only after deciding about SIM data. Cameras that are not 4G IoT, an earlier result
     * in dualSimPlayTimeOut, a package not in the SimExperience status, or no SIM id all run then
     * at once. Otherwise the SIM info request decides: a left value of 72 sets a 30000 ms timeout
     * and continues, 20 sets 0, posts the dialog and does not run then, and a failed request, a
     * non-200 code or a missing or unparsable value continues without a timeout. then may thus run
     * later on the callback, or never.
     */
    private fun checkSimServicePackageStatus(then: () -> Unit) {
        Logger2.info(
            TAG,
            "$CHECK_SIMCARD_STATUS: ${true}, is4G:${mCameraInfo.isG4IotCamera}, dualSimPlayTimeOut:$dualSimPlayTimeOut"
        )
        val checkSim = true && mCameraInfo.isG4IotCamera
        if (!checkSim || dualSimPlayTimeOut != null) {
            then()
        } else {
            val packageInfo = ServicePackageManager.getServicePackageInfo(
                mCameraInfo,
                ServicePackageType.SimPackage
            )
            if (packageInfo.status != ServicePackageStatus.SimExperience) {
                then()
            } else {
                val sdcardId = CameraCapabilityUtils.getSimCardId(mCameraInfo)
                if (sdcardId == null) {
                    then()
                } else {
                    Privarex.getInstance().getSimCardInfo(
                        sdcardId,
                        clCallBack { response: SimCardInfoResult? ->
                            Logger2.info(TAG, "getSimCardInfo ${response?.code}")
                            var invokeFlag = true
                            response?.takeIf { it.code == "200" }?.data?.let { simCardInfoData ->
                                try {
                                    val flow = simCardInfoData.left?.toFloat()

                                    // Both bounds are inclusive; a value above 100 matches neither
                                    // branch and plays without a timeout.
                                    if (flow != null && flow in 50f..100f) {
                                        dualSimPlayTimeOut = 30000
                                    } else if (flow != null && flow < 50f) {
                                        invokeFlag = false
                                        dualSimPlayTimeOut = 0
                                        postMsg(HandlerMsg.MSG_DUAL_SIM_DIALOG)
                                    }
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                            }
                            if (invokeFlag) {
                                then()
                            }
                        })
                }
            }
        }
    }

    /**
     * Clears only this camera's channel data and redraws the timeline from any thread.
     */
    private fun clearTimelineData() {
        TimelineDataManager.clearData(null, mCameraInfo.channelNo)
        timeline?.postInvalidate()
    }

    /**
     * Loads 30 days when cloud service is unavailable, otherwise the service's DVR days. The
     * play-mode listener answers the worker's SD card questions from the view model, and when the
     * worker calls startPlayTimeLine during SD card playback with no record selected and live not
     * playing, it looks up the section at startPlayTime and posts the timeline start with arg1 0.
     */
    private fun createTimelineWorker(): CLTimelineWorker {
        val days = if (mCameraInfo.isCloudServiceNotAvailable())
            30
        else {
            mCameraInfo.getDvrDays()
        }
        return CLTimelineWorker(
            mDeviceData,
            mDeviceSession,
            mCameraInfo,
            days,
            90
        ).apply {
            setOnPlayModeListener(object : IOnPlayModeListener {

                override fun getSelectIndex(): Int {
                    return 0
                }

                override fun isPlayWithSDCard(cameraInfo: CameraInfo): Boolean {
                    return viewModel?.isPlayWithSDCard(mCameraInfo) == true
                }

                override fun startPlayTimeLine() {
                    val playSdCard = viewModel?.isPlayWithSDCard(mCameraInfo) == true
                    if (playSdCard && mCurrentRecord == null && !isLive()) {
                        mCurrentRecord =
                            TimelineDataManager.findRecSectionByTime(
                                startPlayTime,
                                mCameraInfo.channelNo,
                                viewModel?.isPlayWithSDCard(mCameraInfo) == true
                            )
                        postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE, 0)
                    }
                }
            })
        }
    }

    /**
     * In FV mode the shot is taken without asking for storage permission; otherwise permission is
     * checked, asked for if missing, and a refusal shows the deny toast.
     */
    private fun doScreenShot() {
        if (FileManager.isFVMode()) {
            playerBinder?.screenShot()
            return
        }
        val permissions = Permissions.ExternalStoragePermissionForCaptureOrRecord
        if (permissions.checkPermissions(mContext)) {
            playerBinder?.screenShot()
        } else {
            Logger2.info(
                TAG,
                "LivePlayerPresent#onCapture- request permission"
            )
            RequestPermissionDialog.request(
                mContext,
                permissions.title(),
                permissions.hint(),
                *permissions.permission
            ) { granted, _ ->
                if (granted) {
                    playerBinder?.screenShot()
                } else {
                    Logger2.info(TAG, "LivePlayerPresent#onCapture- no permission")
                    PermissionUtils.showDenyToast(mContext, 1)
                }
            }
        }
    }

    /**
     * The idle message is dropped because its handler stops recording; a recording thus holds off
     * the refresh prompt until a later countdown is armed.
     */
    internal fun doRecord() {
        viewModel?.operateSettingForUI?.let {
            it.emitBy(
                PlayerFunctionUI(PlayerOperateMenu.Record, true)
            )
        }
        playerBinder?.onStartRecord()
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
    }

    /**
     * A negative time becomes now minus 30 s, e.g. -1 at 12:00:00 loads from 11:59:30.
     * startPlayTime is updated even when no worker exists; reload makes the worker reload history,
     * otherwise it only fetches.
     */
    private fun fetchHistoryTimeline(time: Long, reload: Boolean) {
        val epoch = if (time < 0) System.currentTimeMillis() - 30 * 1000 else time
        startPlayTime = epoch

        mTimelineWorker?.run {
            if (reload) {
                reloadHistory(epoch)
            } else {
                fetchHistory(epoch)
            }
        }
    }

    private fun getCameraBatteryStatus(isPlaying: Boolean = false) {
        // Battery state is read only for online cameras that support a battery; the Wi-Fi level
        // request is sent first in either case. The player function area (funViewBinder) shows it.
        if (mCameraInfo.isSupportBattery && mCameraInfo.isOnline) {
            getDoorbellWifiLevel()
            // The battery reads block, so they run on Dispatchers.IO and their results are applied
            // back in lifecycleScope, which also cancels them with the screen.
            lifecycleScope.launch {
                // Hub-backed cameras report the hub's battery; the others read the camera's own
                // status, which also tells the media player whether the camera is charging while
                // playing.
                if (mCameraInfo.isSupportGetHubBatteryLevel) {
                    val hubBatteryInfo = withContext(Dispatchers.IO) {
                        mDeviceSession.cmdSession.getHubBatteryLevel()
                    }
                    funViewBinder?.updateBatteryState(CameraBatteryManager.getBatteryState(hubBatteryInfo))
                } else {
                    val cameraBatteryStatus = withContext(Dispatchers.IO) {
                        mDeviceSession.getCameraBatteryStatus()
                    }
                    CleverMediaPlayer.getInstance()
                        .isMirroing(cameraBatteryStatus == CameraBattery.ChargingStatus && isPlaying)
                    funViewBinder?.updateBatteryState(
                        CameraBatteryManager.getBatteryState(
                            cameraBatteryStatus
                        )
                    )
                }
            }
        }
    }

    /**
     * get camera update progress info
     */
    private fun getCameraUpdateProgressInfoStatus(): FirmwareUpdateState {
        // Reads this camera's firmware updater state; bindPlayerStatus turns Downloading and
        // Installing into the updating view and anything else into an update offer or nothing.
        val firmwareUpdater = FirmwareUpdaterRegistry.instance().getUpdater(mCameraInfo.srcId)
        return firmwareUpdater.state

    }

    /**
     * The device call parameters carry only this camera's id.
     */
    private fun getClxMsgParam(): String {
        return CLXMsgParam().apply {
            this.deviceId = mCameraInfo.srcId
        }.convertToJsonString()
    }

    /**
     * Get Doorbell Wi-Fi Signal
     */
    private fun getDoorbellWifiLevel() {
        // 4G cameras have no Wi-Fi level to read.
        if (mCameraInfo.isSupportG4NetWork) {
            return
        }
        TaskExecutor.getInstance().execute({
            val deviceWifiSignal =
                mDeviceSession.cmdSession.getWifiStrength(getClxMsgParam())
            Logger2.info(TAG, "GetDoorbellWifiStrength:${deviceWifiSignal}")
            // An empty reply or bad JSON gives -1; a reply {"strength":70} gives 70. The read runs
            // on the task executor and the result is logged on its callback.
            val strength = if (TextUtils.isEmpty(deviceWifiSignal)) {
                -1
            } else {
                try {
                    val jsonObject = JSONObject(deviceWifiSignal)
                    val optInt = jsonObject.optInt("strength", -1)
                    Logger2.info(TAG, "GetDoorbellWifiStrength strength:${optInt}")
                    optInt
                } catch (je: JSONException) {
                    je.printStackTrace()
                    -1
                }
            }
            strength
        }, { strength ->
            Logger2.info(TAG, "GetDoorbellWifiStrength strength handler:${strength}")
        })
    }

    /**
     * Only AP-mode cameras with a battery ask the battery requester; onDestroy stops it.
     */
    private fun getApBattery() {
        if (mCameraInfo.isApMode && mCameraInfo.isSupportBattery) {
            BatteryRequester.getInstance().requestBattery(mCameraInfo.apKey2, mCameraInfo.apIv2) {
                // No operation is required
            }
        }
    }

    /**
     * Messages are sent and matched by ordinal, so the order here is the message code; every send,
     * check and removal must keep using ordinal so the codes stay matched.
     */
    enum class HandlerMsg {
        MSG_UPDATE_PLAY_TIME, // 更新播放时间
        MSG_TO_SETTING_TO_STOP_PLAYER, // 跳转设置后需要关闭播放器的消息
        MSG_START_PLAY_LIVE, // 播放直播
        MSG_START_PLAY_LIVE_DATA, // 播放直播数据
        MSG_SHOW_REFRESH_PLAY, // 展示点击刷新框
        MSG_DUAL_SIM_DIALOG, // 双卡切换对话框
        MSG_START_PLAY_TIMELINE, // 播放录像
        MSG_TURN_ON_DEVICE_PLAY_SDCARD // 开启 sdcard 直播
    }

    /**
     * The signal read runs in lifecycleScope; a null strength emits nothing.
     */
    private fun getG4SignalStrength() {
        lifecycleScope.launch {
            val signalStrength = CameraCapabilityUtils.getSignalStrength(mCameraInfo)
            signalStrength?.let {
                Logger2.log("MultiChannelPlayerController", "MultiChannelPlayerController#getG4SignalStrength- $signalStrength")
                viewModel?.deviceSignalLevel?.emitBy(it.toInt())
            }
        }
    }

    /*
     * camera 的时间
     */
    private fun getGunPlayPosition(): Long {
        // Playback reports the player's media time; live, or no controller, reports the wall
        // clock.
        return if (!isLive() && playerBinder?.playerController != null) {
            playerBinder?.playerController!!.currentTime
        } else System.currentTimeMillis()
    }

    private fun getMStreamSession(): CameraChannel? {
        return playerBinder?.playerView?.streamSession
    }

    /**
     * Same rule as getGunPlayPosition, with the controller's time logged on each call, which
     * happens once a second from the title loop.
     */
    private fun getPlayPosition(): Long {
        Logger2.log("MultiChannelPlayerController", "MultiChannelPlayerController#getPlayPosition- playerCurrentTime=" + playerBinder?.playerController?.currentTime)
        return if (!isLive() && playerBinder?.playerController != null) {
            playerBinder?.playerController!!.currentTime
        } else System.currentTimeMillis()
    }

    /**
     * Finds how far cloud playback of this record can run without a server change. Sections
     * starting at the record's end are walked while they come from the same download server
     * (compared ignoring case); the first from another server goes to mNextPlayRecord and stops
     * the walk. Example: record A 10:00 for 5 min with sections [A 10:05–10:20, B 10:20–10:30]
     * gives 10:20, with B as next. A null record gives 0, and an empty section list gives the
     * record's own end.
     */
    private fun getPlaySectionArrEndTime(it: ArchiveRecord?): Long {
        if (null == it) {
            return 0L
        }
        val remasteredEndTime = it.startsAt() + it.duration
        val secondaryDate = TimelineDataManager.getSectionObjects(
                remasteredEndTime, mCameraInfo.channelNo, viewModel?.isPlayWithSDCard(mCameraInfo) == true
        )

        var timeLineObj: ArchiveRecord = it
        for (i in secondaryDate.indices) {
            if (!it.downloadServer.equals(secondaryDate[i].downloadServer, true)) {
                // 根据 downloadServer 进行区分
                mNextPlayRecord = secondaryDate[i]
                break
            }
            timeLineObj = secondaryDate[i]
        }
        return (timeLineObj?.startsAt()?:0) + (timeLineObj?.duration?:0)
    }


    /**
     * 自定义SpannableString中特色字体的点击响应
     */
    internal fun getTimeOutText(it: String): SpannableString {
        // Formats the count into the countdown text and makes the count_down_out part of it
        // clickable; a click finishes the activity.
        val countDownContent = mContext.resources.getString(R.string.count_down_content)
        val countDownOut = mContext.resources.getString(R.string.count_down_out)
        val countDownContentType = String.format(countDownContent, it)
        return SpannableString(countDownContentType).apply {
            setSpan(
                    CustomLineClickSpan(R.color.theme_btn_event, true) {
                        (mContext as Activity).finish()
                    },
                    countDownContentType.indexOf(countDownOut, 0),
                    countDownContentType.indexOf(countDownOut, 0) + countDownOut.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    // 判斷是否擁有有效服務
    private fun hasService(): Boolean {
        // Cloud service only; SD card playback is checked elsewhere.
        return mCameraInfo.hasAvailableCloudService()
    }

    /**
     * 初始化播放器的能力
     */
    private fun initAbilities(profile: SettingProfile?) {
        // The function binder's initAbilities is called only while live, because of the
        // short-circuit; camera control is disabled only when live and that call returns true.
        val isCameraControlEnable = !(isLive() && funViewBinder?.initAbilities() == true)

        // A profile is present only after settings were refreshed; onPreparedToStart passes null
        // and skips the binocular zoom setup.
        profile?.let {
            // 处理双目变焦
            playerBinder?.handleBinocularZoomSetting(it)
        }
        playerBinder?.initAbilities(isCameraControlEnable)
    }

    /*
     * 横屏的一些操作
     */
    private fun initPlayerFunction() {
        // Landscape controls emit to the view model rather than calling the player, so both
        // orientations share the handlers in bindOperateSetting.
        funViewBinder?.initViews()

        // 暂停 和 播放
        viewBinding.btnStartOrPauseLand.onClick {

            // The button's current selected state travels with the StartAndPause event; the
            // handler decides by play status instead.
            viewModel?.operateSetting?.emitBy(Pair(PlayerOperateMenu.StartAndPause, it?.isSelected!!))
        }

        // 切换为时光轴
        viewBinding.btnChangeHor.onClick {
            // Toggles timeline mode; switching it off during playback posts a live start.
            viewBinding.btnChangeHor.apply {
                isSelected = !it.isSelected
                viewBinding.layTimelineContainer?.visibility = if (isSelected) View.VISIBLE else View.GONE

                viewBinding.btnDateHor!!.visibility = if (isSelected) View.VISIBLE else View.GONE
                if(!it.isSelected){

                    viewModel?.run {
                        if (!isLive()) {
                            postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
                        }
                    }
                }
            }
        }

        // 日期选择
        viewBinding.btnDateHor?.onClick {
            showDateSelectedDlg()
        }

        // 播放速度
        viewBinding.txtBackSpeedHor?.onClick {
            viewModel?.showSpeedPop(it!!, mCameraInfo)
        }

        // 清晰度
        viewBinding.hdLand?.onClick {
            showHDListPop()
        }
        // Set once here and again on each layout update and BLive status.
        viewBinding.hdLand?.visibility = if (isHDVisible()) View.VISIBLE else View.GONE

    }

    /**
     * Pushes the stored mute flag to the sound icon at start.
     */
    private fun initPlayerStatus() {
        // 处理 status icon
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound, isMute()))
    }

    /**
     * Picks one player binder by the camera's profile, each inflating its own ViewStub or showing
     * its own container; ViewStub.inflate works only once, so this may run only once per
     * controller. If no branch matches, playerBinder stays null and every playerBinder?. call does
     * nothing. The function binder, listeners and flow bindings come afterwards because they read
     * playerBinder.
     */
    private fun initPlayers() {
        PlayerFlowLogger.multiPlayerInitStart(mCameraInfo.getSrcId())
        when (val profile = mCameraInfo.createProfile()) {
            is DeviceProfile.ThreeChannelCamera2MergedType -> {
                LayoutMergedThreeChannelPlayerBinding.bind(viewBinding.viewStubMergedThreeChannelPlayer.inflate())
                    .apply {
                        root.visibility = View.VISIBLE

                        Logger2.info(TAG, "${TAG}#initPlayers- create MergedFakeThreeChannelCamera")
                        playerBinder = MergedThreeChannelPlayer(
                            this,
                            mCameraInfo,
                            lifecycleScope,
                            this@MultiChannelPlayerController,
                            ptzController
                        )
                    }
            }

            is DeviceProfile.FourChannelLpcCamType -> {
                LayoutMerged4To2channelPlayerBinding.bind(viewBinding.viewStubMerged4To2channelPlayer.inflate())
                    .apply {
                        root.visibility = View.VISIBLE

                        Logger2.info(TAG, "${TAG}#initPlayers- create Merged4To2ChannelLPCCamera")
                        playerBinder = Merged4To2channelPlayer(
                            this,
                            mCameraInfo,
                            lifecycleScope,
                            this@MultiChannelPlayerController,
                            ptzController
                        )
                    }
            }

            is DeviceProfile.RealChannel3MergedType -> {
                LayoutRealChannelThreeMergedPlayerBinding.bind(viewBinding.viewStubRealChannelMergedPlayer.inflate())
                    .apply {
                        root.visibility = View.VISIBLE

                        Logger2.info(
                            TAG,
                            "${TAG}#initPlayers- create RealChannel3MergedCamera"
                        )

                        playerBinder = RealChannel3MergedPlayer(
                            this,
                            mCameraInfo,
                            lifecycleScope,
                            this@MultiChannelPlayerController,
                            ptzController
                        )
                    }
            }

            is DeviceProfile.PortraitDoorbellType -> {
                LayoutPortraitDoorbellPlayerBinding.bind(viewBinding.viewStubPortraitDoorbellPlayer.inflate()).apply {
                    Logger2.info(TAG, "${TAG}#initPlayers- create PortraitDoorbell")
                    playerBinder = PortraitDoorbellPlayer(
                        viewBinding = this,
                        cameraInfo = mCameraInfo,
                        lifecycleOwner = lifecycleOwner,
                        playerStateCallback = this@MultiChannelPlayerController
                    )
                }
            }

            is DeviceProfile.ThreeChannelCamera2Type -> {
                LayoutFakeThreeChannelPlayerBinding.bind(viewBinding.viewStubFakeThreeChannelPlayer.inflate()).apply {
                    root.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create FakeThreeChannelPlayer")
                    playerBinder = FakeThreeChannelPlayer(
                        viewBinder = this,
                        mCameraInfo = mCameraInfo,
                        lifecycleScope = lifecycleScope,
                        playerStateCallback = this@MultiChannelPlayerController
                    )
                }
            }

            is DeviceProfile.ThreeChannelCameraType,
            is DeviceProfile.FourChannelCameraType,
            is DeviceProfile.FiveChannelCameraType,
            is DeviceProfile.FiveChannelCamera2Type,
                -> {
                // The 3-, 4- and 5-channel profiles share one MultiPlayer layout that is already
                // part of the root binding.
                viewBinding.includeMultiPlayer.apply {
                    root.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create MultiPlayer for ${profile}")
                    playerBinder = MultiPlayer(
                        viewBinding = this,
                        cameraInfo = mCameraInfo,
                        lifecycleOwner = lifecycleOwner,
                        lifecycleScope = lifecycleScope,
                        playerStateCallback = this@MultiChannelPlayerController,
                        ptzController = ptzController
                    )
                }
            }

            else -> {
                // Type-A gun-balls and merged pet feeders both play as MergeGunballPlayer in the
                // lay_player container.
                if (mCameraInfo.isGunBallOfTypeA) {
                    val containerView = viewBinding.root.findViewById<ViewGroup>(R.id.lay_player)
                    containerView.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create MergeGunballPlayer")
                    playerBinder = MergeGunballPlayer(
                        containerView,
                        mCameraInfo,
                        lifecycleScope,
                        this@MultiChannelPlayerController,
                        ptzController
                    )
                } else if (CameraCapabilityUtils.isMergedPetFeeder(mCameraInfo)) {
                    val containerView = viewBinding.root.findViewById<ViewGroup>(R.id.lay_player)
                    containerView.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create MergeGunballPlayer for MergedPetFeeder")
                    playerBinder = MergeGunballPlayer(
                        containerView,
                        mCameraInfo,
                        lifecycleScope,
                        this@MultiChannelPlayerController,
                        ptzController
                    )
                } else if (profile is DeviceProfile.GunBallType || profile is DeviceProfile.PetFeederType) {
                    // A pet feeder that is not merged streams its two lenses apart, as a type-B
                    // gun-ball does.
                    val containerView = viewBinding.root.findViewById<ViewGroup>(R.id.layout_gunball_player)
                    containerView.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create NormalGunballPlayer")
                    playerBinder = NormalGunballPlayer(
                        containerView,
                        mCameraInfo,
                        lifecycleScope,
                        this@MultiChannelPlayerController
                    )
                } else if (profile is DeviceProfile.ScreenCameraType) {
                    val containerView = viewBinding.root.findViewById<ViewGroup>(R.id.screen_camera_lay)
                    containerView.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create ScreenDevicePlayer")
                    playerBinder = ScreenDevicePlayer(
                        containerView,
                        mCameraInfo,
                        timeline,
                        lifecycleScope,
                        this@MultiChannelPlayerController,
                        ptzController
                    )
                }
            }
        }
        PlayerFlowLogger.multiPlayerInitEnd(mCameraInfo.getSrcId())

        // Steering with the rocker shows the controller bar before the PTZ command is sent.
        val shakeListener = object : PlayerPtzOnShakeListener(ptzController) {
            override fun direction(direction: RockerView.Direction) {
                viewModel?.isShowControllerBar = true
                super.direction(direction)
            }
        }

        // The function binder gets the player's drag view, so playerBinder must be set before
        // this.
        funViewBinder = PlayerFunViewBinder(
            viewBinder = viewBinding.layoutGunballPlayerFunction,
            controller = this,
            dragView = playerBinder?.dragView,
            cameraInfo = mCameraInfo,
            onShakeListener = shakeListener,
            lifecycleScope = lifecycleScope
        )

        TimelineDataManager.addListener(timelineDateListener)
        // While the camera is off for an update no timeline worker is created, so mTimelineWorker
        // and the view model's worker stay unset and history is not fetched.
        if (!mCameraInfo.isOffByUpdate) {
            startTimelineWorker()
        }
        RelayMessageManager.getInstance().register(mFullRelayDelegate)

        // The bindings are set up last so that they see the function binder and the timeline
        // worker.
        initPlayerFunction()
        initPlayerStatus()
        bindLifecycle()
        bindOperateSetting()
        bindOperateSettingUI()
        bindTimelineEvent()
        bindOtherData()

        // Applied at start and again before each timeline playback.
        openNoiseReduction()
    }

    /**
     * HD按钮可见性
     */
    private fun isHDVisible(): Boolean =
        viewModel != null && viewModel.checkCanShowVideoQuality(mCameraInfo) && viewModel.isLive

    /**
     * 当前是否是横屏
     */
    private fun isLand(): Boolean = viewModel?.screenMode?.value == ScreenMode.Landscape

    /**
     * 当前是否是Live模式
     */
    internal fun isLive(): Boolean = viewModel?.isLive == true

    /**
     * 当前是否是正在进行Live性能日志打点
     */
    private fun isLiveEvent(): Boolean =
        mPlayerEventTrackingStatus.let { playerEventTrackingStatus ->
            playerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.LiveStart
                    || playerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.LiveFinish
        }

    /**
     * 当前是否静音
     */
    private fun isMute() = preference.getBoolean(SP_LIVE_PREVIEW_MUTE, true)

    /**
     * 当前是否是正在进行录像回看性能日志打点
     */
    private fun isPlayBackEvent(): Boolean =
        mPlayerEventTrackingStatus.let { playerEventTrackingStatus ->
            playerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.PlayBackStart
                    || playerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.PlayBackFinish
        }

    /**
     * SDCard是否可用
     */
    private fun isSDCardUsable(): Boolean =
        mCameraInfo.isSupportNewSdcard && (mCameraInfo.sdCardStatus == 3)

    /**
     * Sim卡是否可用
     */
    private fun isSimPackageAvailable(): Boolean = getServicePackageList(mCameraInfo).let { packageList ->
        packageList.find { info ->
            info.packageType == ServicePackageType.SimPackage
        }.let { info ->
            info?.status?.enable == true
        } || !TextUtils.isEmpty(CameraCapabilityUtils.getSimCardNumber(mCameraInfo))
    }

    /**
     * 当前设备是否是休眠模式
     */
    private fun isSleepOn(): Boolean = mCameraInfo.cameraStatus == CameraInfo.CameraStatus.CLDeviceInfoStatusSleep

    /**
     * 当前支持适用 Timeline？
     *
     * 私有策略+（私有时间轴显示==1或者G4桥接设备）时，禁用Timeline
     */
    private fun isSupportTimeline(): Boolean = if (mCameraInfo.isPrivateShare) {
        // For a private share the timeline is off when privView is 1 or the camera is a G4 IoT
        // camera; cameras that are not shared always support it.
        mCameraInfo.privView != 1 && !mCameraInfo.isG4IOTCamera
    } else true

    /**
     * Runs once per play session. The count comes over the stream session when one exists and
     * returns a non-empty reply other than "null"; otherwise the command session is asked.
     */
    private fun judgeLiveReachMaxCount() {
        if (!needGetMaxCount) return
        needGetMaxCount = false
        AsyncExecutor.instance().execute({
            // 如果是Stream模式的，就要走这里
            var result: String? = ""
            val clxStreamSession = mDeviceSession.getStreamSession(
                false,
                false,
                false
            )
            if (clxStreamSession != null) {
                result = clxStreamSession.getDeviceLiveCount(getClxMsgParam())
                Logger2.info(
                    TAG, "${TAG}#judgeLiveReachMaxCount- result=$result"
                )
            }
            if (!TextUtils.isEmpty(result) && "null" != result) {
                return@execute result
            }
            // 非Stream模式的，还是走这里
            return@execute mDeviceSession.cmdSession.getDeviceLiveCount(getClxMsgParam())
        }, { result: String? ->
            result ?: return@execute
            Logger2.info(TAG, "${TAG}#judgeLiveReachMaxCount- $result")
            val baseResponse: LiveCountModel? = GsonUtils.fromJson(result, LiveCountModel::class.java)
            baseResponse ?: return@execute
            val currentLiveCount: Int = baseResponse.P2P_live_count + baseResponse.Relay_live_count
            // Example: P2P 2 plus relay 3 live now makes 5; max P2P 2 plus relay 2 makes 4, so 5 >
            // 4 stops the player and shows Failed. A no-limit camera, or a total max of 0 or less,
            // uses Max_count instead.
            val maxLiveCount: Int = baseResponse.let {
                val totalMaxCount = baseResponse.P2P_max_count + baseResponse.Relay_max_count
                if (CameraCapabilityUtils.isNoLimitCamera(mCameraInfo) || totalMaxCount <= 0) {
                    baseResponse.Max_count
                } else {
                    totalMaxCount
                }
            }
            Logger2.info(
                TAG, "judgeLiveReachMaxCount-播放最大链接数" +
                        " currentCount: $currentLiveCount, maxCount: $maxLiveCount"
            )
            if (currentLiveCount > maxLiveCount) {
                // 终止播放
                stopPlayer()
                playerStatusEventPost(PlayerStatus.Failed)
            }
            // The raw reply is logged as a MaxCount event whether or not the limit was passed; an
            // unparsable reply returns earlier and logs nothing.
            val baseProperty = CLGPBaseProperty()
            baseProperty.setMessage(result)
            CLGPManager.getInstance().send(
                "eventLog",
                baseProperty,
                "APPLIVE",
                "MaxCount",
                "Event"
            )
        })
    }

    /**
     * Handles a record picked on the timeline, by hand when manual is true. Pending starts, the
     * title loop, recording, talk and live are stopped, and the view model switches to playback
     * first. A null record leads to turn-off, offline, no-video or waiting for timeline data; a
     * real record is trimmed to start at the chosen time and, unless its kind means nothing was
     * recorded, playback is posted.
     */
    private fun onRecordSelected(record: ArchiveRecord?, time: Long, manual: Boolean) {
        Logger2.log(
            MultiChannelPlayerController.TAG,
            "MultiChannelPlayerController#onRecordSelected- $record, $time, $manual"
        )

        // 提前删除 MSG_SHOW_REFRESH_PLAY
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        // A queued playback for the previous pick must not start after this one.
        removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)

        // 回放前，先暂停时间轴的状态更新
        stopUpdateTimelineStatus()

        playerBinder?.onStopRecord()
        onEndAudioTalk() // 停止双向对讲
        if (isLive()) {
            stopPlayer()
        }
        viewModel?.isLive = false

        // 没有选中录像文件
        if (record == null) {
            //手动点击，且设备是排班模式，且未启动设备
            if (!mCameraInfo.isCameraScheduleOn && (manual)) {
                // With the schedule off, a manual pick shows the off view at that time instead of
                // searching for video.
                startPlayTime = time
                stopPlayer()
                playerStatusEventPost(PlayerStatus.TurnOff)
                return
            }
            // 用户手动选中，且设备不在线；或是私享设备，私享服务未启动；或者 ap 模式：视为无录像。
            val needBuffering = if ((!manual || mCameraInfo.isOnline) &&
                (!mCameraInfo.isPrivateShare || hasService()) &&
                !mCameraInfo.isApMode
            ) {
                // A manual pick with no playable SD card counts as loaded, so it shows no video
                // instead of waiting.
                if (manual && !canPlaySdcard(mCameraInfo, viewModel?.sdcardStatus?.value)) {
                    true
                } else {
                    TimelineDataManager.hasLoad(time, manual, mCameraInfo.channelNo)
                }
            } else {
                true
            }

            // needBuffering holds TimelineDataManager.hasLoad for a usable pick and true
            // otherwise. hasLoad, meaning no more data can come, adds automatic picks older than
            // now minus the DVR days. Example: 7 DVR days and an automatic pick 8 days ago show no
            // video at once; a manual pick on an online camera whose data is not loaded waits for
            // the timeline.
            var moreThanLocalDay =
                System.currentTimeMillis() - SystemUtils.days2Time(mCameraInfo.getDvrDays())
            val hasLoad = (!manual && time < moreThanLocalDay) || needBuffering

            Logger2.log(
                MultiChannelPlayerController.TAG,
                "record " + "hasLoad : " + hasLoad
            )

            startPlayTime = time

            Logger2.log(
                MultiChannelPlayerController.TAG,
                "Current play time is : $time"
            )

            mCurrentRecord = null

            // Tells the timeline about the new start time so it jumps there.
            viewModel?.timelineEvent?.emitBy(
                Pair(
                    TimelineEventType.Normal, TimelineEvent(
                        startPlayTime, true, false
                    )
                )
            )

            pausePlayer()

            // Offline matters only for a manual pick, and a sleeping camera is not reported
            // offline.
            if (!mCameraInfo.isOnline && manual && !isSleepOn()) {
                playerStatusEventPost(PlayerStatus.Offline)
                return
            }
            // 提示无录像
            if (hasLoad) {
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_playback_no_data)
            } else {
                // onTimelineDataCompleted starts playback once data holding startPlayTime arrives.
                bWaitTimelineRequest = true
                showPlayerBufferingStartView()
            }
        } else {
            //时间轴回看，已有初步进程缓存
            val cache = (time - record.startsAt() <= AppSetting.EVENT_PLAY_TIME_CACHE)
            // 处理播放的 record
            mCurrentRecord = if (record.isEvent()) {
                // 通过自由时间轴产生的事件，直接作为播放 record
                val startTime = if (cache) record.startsAt() else {
                    // Events more than EVENT_PLAY_TIME_CACHE into their span replay from that long
                    // before the picked time; nearer picks play the whole event. With a cache of C
                    // below 40 s, an event at 10:00:00 lasting 60 s picked at 10:00:40 starts at
                    // 10:00:40 minus C and still ends at 10:01:00.
                    time - AppSetting.EVENT_PLAY_TIME_CACHE
                }
                val span = if (cache) record.duration else {
                    val endTime = record.startsAt() + record.duration
                    val startTime2 = time - AppSetting.EVENT_PLAY_TIME_CACHE
                    endTime - startTime2
                }
                ArchiveRecord(
                    startTime, span,
                    record.eventInfo!!, record.downloadServer
                )
            } else {
                // 通过普通时间轴产生的事件，创建临时的事件来播放
                val span = record.startsAt() + record.duration - time
                // A section is cut to start at the picked time: 10:00 lasting 10 min picked at
                // 10:04 gives 10:04 lasting 6 min.
                ArchiveRecord(
                    time, span, record.sectionInfo!!, record.downloadServer
                )
            }
            startPlayTime = mCurrentRecord!!.startsAt()

            // Manual picks with the schedule off stop here even though a record exists.
            if (!mCameraInfo.isCameraScheduleOn && manual) {
                stopPlayer()
                playerStatusEventPost(PlayerStatus.TurnOff)
                return
            }

            // Records that mark an update, an unrecognised face, a manual or scheduled turn-off,
            // or a deleted event show their own no-video text; only other records are played.
            if (mCurrentRecord!!.isUpdatingEvent()) {
                mCurrentRecord = null
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_no_video_update)
            } else if (mCurrentRecord!!.isDontRecordFaceEvent()) {
                mCurrentRecord = null
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_no_video_recognized_person)
            } else if (mCurrentRecord!!.isDontRecordManualTurnOff() || mCurrentRecord!!.isDontRecordScheduleTurnOff()) {
                mCurrentRecord = null
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_no_video_schedule_off)
            } else if (mCurrentRecord!!.isEvent() && EventInfo.EventType.Deleted === mCurrentRecord!!.eventInfo?.eventType) {
                mCurrentRecord = null
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_recorded_video_deleted)
            } else {
                postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
            }

            viewModel?.timelineEvent?.emitBy(
                Pair(
                    TimelineEventType.Normal, TimelineEvent(
                        startPlayTime, true, false
                    )
                )
            )
        }
    }

    // 重置空闲计时
    private fun onRefreshTipReset() {
        // The idle prompt is armed only with a flow-saver timeout set or for low-power cameras.
        if (AppSetting.startFlowSaverTimeOut > 0 || mCameraInfo.isLowPower) {
            startIdleCountdown()
        }
    }

    /**
     * Runs for the resume lifecycle event, for a device turned on during SD card playback, and
     * from setStartTimeLine. It re-arms the covers and volume, then checks network, update state
     * and device state in that order, and finally posts a live or playback start.
     */
    private fun onResume() {
        Logger2.log(
            MultiChannelPlayerController.TAG,
            "MultiChannelPlayerController#onResume"
        )
        if (AppSetting.collectIFrameNetCheck) {
            val lifecycleOwner = viewBinding.root.findViewTreeLifecycleOwner()
            if (lifecycleOwner != null) {
                netCheckManager.startCollect(lifecycleOwner, mCameraInfo.srcId)
            }
        }
        // 用户手动暂停的回放，且播放器状态为 10 时不做处理
        if (pauseByUser && !isLive() && playerBinder?.playerController?.playStatus == 10) {
            return
        }

        // A queued stop-after-settings message means the player was kept alive in onPause; the
        // covers stay as they are and the message is cancelled below.
        val hasStopMsg = mHandler.hasMessages(HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER.ordinal)
        if (!hasStopMsg) {
            playerBinder?.initPlayerCovers()
        }

        val cameraInfo = mCameraInfo
        isShown = true
        mTimelineWorker?.onResume()
        playerController?.setVolume(if (isMute()) 0.0f else 1.0f)
        viewModel?.toSetting = false
        mHandler.removeMessages(HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER.ordinal)
        viewModel?.resetCurrentSpeedPosition()

        // Network loss and a device off for update take precedence over live or playback.
        if (!NetworkManager.isNetworkConnected()) {
            playerStatusEventPost(PlayerStatus.Disconnect)
        } else if (cameraInfo.isOffByUpdate) {
            Logger2.log(
                MultiChannelPlayerController.TAG,
                "update view onResume"
            )
            if (!cameraInfo.isDownloading && !cameraInfo.isInstalling) {
                playerStatusEventPost(PlayerStatus.OffByUpdate)
            } else {
                playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
            }
        } else {
            // Resume playing
            if (isLive()) {
                Logger2.log(
                    MultiChannelPlayerController.TAG,
                    "onPlayerResume- handle live"
                )
                getG4SignalStrength()
                getApBattery()
                if (cameraInfo.isLowPower) { //  低功耗相机
                    // A low-power player still rendering from before settings is kept; only the
                    // title loop restarts.
                    val skip = isPlayerRendering && hasStopMsg
                    Logger2.log(
                        MultiChannelPlayerController.TAG,
                        "LivePlayerPresent#onPlayerResume- isLowPower -> skip: $skip, isLowPowerOffline: ${cameraInfo.isLowPowerOffline}, isOnline: ${cameraInfo.isOnline}, isCameraScheduleOn: ${mCameraInfo.isCameraScheduleOn}, isSleepOn: ${cameraInfo.isSleepOn}"
                    )
                    if (!skip) {
                        // Order: low-power offline, then off by schedule, then plain offline or
                        // schedule off; in those last cases live still starts, waking a sleeping
                        // camera first, because a low-power camera may answer once woken.
                        if (cameraInfo.isLowPowerOffline) {
                            playerStatusEventPost(PlayerStatus.Offline)
                            clearTimelineData()
                        } else if (shouldShowTurnOff(mCameraInfo) && !mCameraInfo.isCameraScheduleOn) {
                            playerStatusEventPost(PlayerStatus.TurnOff)
                        } else {
                            // 离线返回离线状态，否则接排班状态
                            if (!cameraInfo.isOnline) {
                                playerStatusEventPost(PlayerStatus.Offline)
                                clearTimelineData()
                            } else {
                                if (!mCameraInfo.isCameraScheduleOn) {
                                    playerStatusEventPost(PlayerStatus.TurnOff)
                                } else {
                                    // 获取相机电池状态
                                    getCameraBatteryStatus()
                                }
                            }
                            if (cameraInfo.isSleepOn) {
                                mCameraInfo.wakeupDoorbell()
                            }
                            // 开启直播
                            startPlayerLiveWithLowPower()
                        }
                    } else {
                        startUpdateTimelineStatus()
                    }
                } else if (!cameraInfo.isOnline && !cameraInfo.isSleepOn) {
                    playerStatusEventPost(PlayerStatus.Offline)
                    clearTimelineData()
                } else if (cameraInfo.isForceUpdate) {
                    playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
                } else if (!mCameraInfo.isCameraScheduleOn) {
                    playerStatusEventPost(PlayerStatus.TurnOff)
                } else {
                    // Other cameras start live only when online or asleep, with no forced update
                    // pending and the schedule on.
                    postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
                    if (cameraInfo.isSupportBattery) {
                        // 获取相机电池状态
                        getCameraBatteryStatus()
                    }
                }
            } else { // 播放 录像/SDCard/下载好的录像
                Logger2.log(
                    MultiChannelPlayerController.TAG,
                    "onPlayerResume- handle playback"
                )
                if (viewModel?.isPlayWithSDCard(mCameraInfo) == true && !mCameraInfo.isCameraScheduleOn) {
                    playerStatusEventPost(PlayerStatus.TurnOff)
                } else {
                    // arg1 0 for SD card playback over the new P2P path lets resumePlayTimeline
                    // emit a timeline event; any other playback sends 1 and skips it.
                    val playFromP2P = viewModel?.isPlayWithSDCard(mCameraInfo) == true && mCameraInfo.isSupportNewP2P
                    val msg = if (playFromP2P) 0 else 1
                    Logger2.log(
                        MultiChannelPlayerController.TAG,
                        "onPlayerResume- playback from $msg"
                    )
                    postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE, msg)
                }
            }
        }
    }

    /**
     * Same permission path as screenshots; FV mode records without asking.
     */
    private fun onStartRecord() {
        if (FileManager.isFVMode()) {
            doRecord()
            return
        }
        Permissions.ExternalStoragePermissionForCaptureOrRecord.apply {
            if (checkPermissions(mContext)) {
                Logger2.log(
                    MultiChannelPlayerController.TAG,
                    "MultiChannelPlayerController#onStartRecord- has permission"
                )
                doRecord()
            } else {
                Logger2.log(
                    MultiChannelPlayerController.TAG,
                    "MultiChannelPlayerController#onStartRecord- no permission, request"
                )
                RequestPermissionDialog.request(
                    mContext, title(), hint(), *permission
                ) { granted, deniedForever ->
                    Logger2.log(
                        MultiChannelPlayerController.TAG,
                        "MultiChannelPlayerController#onStartRecord- request permission: $granted-$deniedForever"
                    )
                    if (granted) {
                        // The permission result runs doRecord on the main dispatcher through
                        // lifecycleScope, so a closed screen cancels it.
                        lifecycleScope.launch(
                            Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler
                        ) {
                            doRecord()
                        }
                    } else {
                        PermissionUtils.showDenyToast(
                            mContext,
                            1
                        )
                    }
                }
            }
        }
    }

    /**
     * Called when a timeline section load finishes. It acts only while a playback waits for data
     * and only for the matching source, SD card or cloud, and startPlayTime must lie inside the
     * loaded range. Example: a start of 10:03 in a loaded 10:00–11:00 range looks up the section
     * holding 10:03.
     */
    private fun onTimelineDataCompleted(start: Long, end: Long, isPushSDCardPlay: Boolean) {
        if (!this.bWaitTimelineRequest) {
            return
        }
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
            // The copy is trimmed to begin at startPlayTime: a section at 10:00 lasting 600,000 ms
            // with a start of 10:03 becomes 10:03 lasting 420,000 ms.
            mCurrentRecord = mCurrentRecord?.copy()?.apply {
                duration -= (startPlayTime - startsAt())
                setStart(startPlayTime)
            }
            //find the nearest section on the right of startPlayTime
            if (mCurrentRecord == null && bFromPush) {
                // Only for push starts: with no section at the start time, the next section to the
                // right is used if it begins less than 10 s later.
                mCurrentRecord = TimelineDataManager.findRightNearestSectionRecByTime(
                    startPlayTime, mCameraInfo.channelNo, viewModel?.isPlayWithSDCard(mCameraInfo) == true
                )
                val debugStr = if (mCurrentRecord == null) "null" else DateTimeHelper.formatScrollDate(
                    mCurrentRecord?.startsAt() ?: 0
                )
                Logger2.info("MultiChannelPlayerController", "onTimelineLoadDone right nearest:$debugStr")
                if (mCurrentRecord != null && (mCurrentRecord!!.startsAt() - startPlayTime) >= TIME_LINE_NEAR_DURATION) {
                    mCurrentRecord = null
                }
            }

            Logger2.info("MultiChannelPlayerController", "MSG_SECTION_DATA_COMPLETED ${mCurrentRecord}")
            // The wait flags clear only once a start inside the loaded range was handled; loads of
            // other ranges leave the wait pending.
            bFromPush = false
            bWaitTimelineRequest = false

            //recv data not live,then start play back
            if (!isLive()) {
                postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
            }
        }
    }

    /**
     * Only QuanZhi872 hardware with a controller gets the setting; everything else returns. A
     * failing setConfig is logged and ignored.
     */
    private fun openNoiseReduction() {
        val playerController = if (HardwareSolutionEnum.getHardwareSolutionEnum(mCameraInfo.dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            playerBinder?.playerController ?: return
        } else {
            return
        }

        runCatching {
            playerController.getMediaPlayer()?.setConfig(16777257, 1)//打开图片降噪
        }.onFailure {
            Logger2.error("MultiChannelPlayerController", "MultiChannelPlayerController#openNoiseReduction- setConfig fail", it)
        }
    }

    /**
     * Keeps the player for a later resume, unlike stopPlayer, while still stopping talk and
     * releasing the wake helper.
     */
    private fun pausePlayer() {
        mCameraInfo.stopAudioTalker()
        isPlayerRendering = false
        playerBinder?.pausePlayer()
        mWakeLocker.clear()
    }

    /**
     * A call with a status only resolves here, since Kotlin prefers the overload that needs no
     * default argument. Any status other than None first emits Playing with false, which disables
     * the landscape play button, and then emits the status with true.
     */
    private fun playerStatusEventPost(status: PlayerStatus) {
        Logger2.debug("MultiChannelPlayerController", "MultiChannelPlayerController#playerStatusEventPost- $status")

        if (status != PlayerStatus.None) {
            viewModel?.playerStatusEvent?.emitBy(PlayerStatus.Playing to false)
        }

        viewModel?.playerStatusEvent?.emitBy(status to true)
    }

    /**
     * Used when data is passed: the status goes out with that data, e.g. NoVideo with a string id
     * or Update with a firmware state.
     */
    private fun playerStatusEventPost(status: PlayerStatus, data: Any? = null) {
        viewModel?.playerStatusEvent?.emitBy(status to data)
    }

    /**
     * Removing first keeps at most one pending message per kind, so the latest request wins.
     */
    internal fun postMsg(type: HandlerMsg) {
        removeMsg(type)

        mHandler.sendEmptyMessage(type.ordinal)
    }

    /**
     * arg1 travels in the message; only MSG_START_PLAY_TIMELINE reads it.
     */
    internal fun postMsg(msg: HandlerMsg, arg1: Int) {
        removeMsg(msg)
        val handlerMsg = mHandler.obtainMessage(msg.ordinal, arg1, 0)
        mHandler.sendMessage(handlerMsg)
    }

    /**
     * The delay restarts on each call because a pending message of that kind is removed first.
     */
    private fun postMsgDelay(type: HandlerMsg, delay: Long) {
        removeMsg(type)

        mHandler.sendEmptyMessageDelayed(type.ordinal, delay)
    }

    /**
     * p2p返回客户端达到上限
     */
    private fun processP2PReachMaxClientConnection() {
        Logger2.info("MultiChannelPlayerController", "reach max client:srcid ${mCameraInfo.srcId}, name:${mCameraInfo.name}")
        // Live keeps running; stopping playback and showing Failed go through mHandler.
        if (isLive()) {
            return
        }
        mHandler.post {
            stopPlayer()
            playerStatusEventPost(PlayerStatus.Failed)
        }
    }

    /**
     * 回放播放错误，重新尝试播放
     */
    private fun processPlayBackError(error: Int) {
        // Playback errors stop the player and show Retry at the timeline's current position, so a
        // retry continues where playback failed.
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
        val isPtzControllerValid = playerController?.getPlayStatus() == 9

        if (!isPtzControllerValid && showToast) {
            Toast.makeText(IPCamApplication.getContext(), R.string.device_function_operation_failed_hint, Toast.LENGTH_SHORT).show()
        }

        return isPtzControllerValid
    }

    private fun reconnectLogon() {

    }

    /**
     * Devices for which keepsRefreshPlayMsg is true keep a queued idle prompt through every
     * removeMsg call; it then leaves the queue only by running or by onDestroy's full clear.
     * startIdleCountdown checks for a pending one before posting, so no second copy queues up.
     */
    private fun removeMsg(type: HandlerMsg) {
        // MSG_SHOW_REFRESH_PLAY is kept for these devices
        if (CameraCapabilityUtils.keepsRefreshPlayMsg(mCameraInfo)) {
            if (type == HandlerMsg.MSG_SHOW_REFRESH_PLAY) {
                return
            }
        }

        mHandler.removeMessages(type.ordinal)
    }

    /**
     * Starts live after state checks that mirror onResume, each leading to a status view instead.
     * Only when all pass does it show buffering, run the SIM check, wake a low-power camera and
     * start live data on every channel.
     */
    private fun resumePlayLive() {
        Logger2.debug("MultiChannelPlayerController", "MultiChannelPlayerController#resumePlayLive")

        // A repeat start while a low-power start is still pending is the 30 s wake-up retry.
        if (mCameraInfo.isLowPower && isLowPowerLiveStarted) {
            PlayerFlowLogger.multiLiveRetry(mCameraInfo.srcId, null, "reason=wakeup_timeout_30s")
        }
        PlayerFlowLogger.multiLiveStart(mCameraInfo.srcId, null, "isLowPower=${mCameraInfo.isLowPower}")
        pauseByUser = false
        viewModel?.isLive = true
        viewModel?.resetCurrentSpeedPosition()
        //停止上报时间戳
        stopUpdateTimelineStatus()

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

            !mCameraInfo.isOnline && !mCameraInfo.isSleepOn -> {
                stopPlayer()

                // A low-power camera that is not reported low-power offline is shown asleep rather
                // than offline.
                if (mCameraInfo.isLowPower && !mCameraInfo.isLowPowerOffline) {
                    PlayerFlowLogger.deviceSleep(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                    playerStatusEventPost(PlayerStatus.Sleep)
                } else {
                    PlayerFlowLogger.deviceOffline(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                    playerStatusEventPost(PlayerStatus.Offline)
                }
            }

            mCameraInfo.isForceUpdate && !mCameraInfo.isLowPower -> {
                playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
            }

            !mCameraInfo.isCameraScheduleOn -> {
                PlayerFlowLogger.deviceTurnOff(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
                stopPlayer()
                playerStatusEventPost(PlayerStatus.TurnOff)
            }

            else -> {
                // Buffering shows before the SIM check, which may wait for a network reply or end
                // at the data dialog.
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

                    // The debug live-buffer values are pushed to every channel before starting,
                    // since their flows only reach controllers that existed when they changed.
                    playerBinder?.playerControllers?.forEach {
                        it.value?.setCustomLiveBufferEnable(if (DebugConfig.customLiveBufferEnable.value as Boolean) { 1 } else { 0 } )
                        it.value?.setCustomLiveBufferCanPlay((DebugConfig.customLiveBufferCanPlay.value as Number).toInt())
                        it.value?.setCustomLiveBufferNeedBuffer((DebugConfig.customLiveBufferNeedBuffer.value as Number).toInt())
                    }

                    playerBinder?.startPlayLiveData()
                    startLogPlayback(true)

                    rttInfo = RttMonitor.getInstance().getRttInfo(mCameraInfo.srcId)
                }

                // Removed so a fresh start is not cut by an old prompt; onPlaySuccess re-arms it.
                removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)

                viewModel?.timelineEvent?.emitBy(
                    TimelineEventType.Normal to TimelineEvent(
                        System.currentTimeMillis(), true, false
                    )
                )
            }
        }
    }

    /**
     * Starts recorded playback from mCurrentRecord at startPlayTime after state checks like those
     * for live; only the offline check is limited to SD card playback.
     */
    private fun resumePlayTimeline(skipTimelineEvent: Boolean) {
        Logger2.d(TAG, "MultiChannelPlayerController#resumePlayTimeline- $skipTimelineEvent")
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        val camera = mCameraInfo
        showPlayerBufferingStartView()
        if (!NetworkManager.isNetworkConnected()) { // 当前没有可用的网络连接
            playerStatusEventPost(PlayerStatus.Disconnect)
        } else if (camera.isOffByUpdate()) { // 相机因升级离线
            Logger2.d("LivePlayer", "MultiChannelPlayerController#update view resumePlayTimeline")
            if (camera.isInstalling() || camera.isDownloading())
                playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
            else
                playerStatusEventPost(PlayerStatus.OffByUpdate)
        } else if (!camera.isOnline() && viewModel?.isPlayWithSDCard(mCameraInfo) == true && !camera.isSleepOn()) { // 相机未联网
            pausePlayer()
            playerStatusEventPost(PlayerStatus.Offline)
        } else if (camera.isForceUpdate()) { // 相机需要强制升级
            playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
        } else if (mCurrentRecord == null) { // 无视频
            if (bWaitTimelineRequest) {
                showPlayerBufferingStartView()
            } else {
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_playback_no_data)
                setTimelineTime(startPlayTime)
            }
        } else {
            Logger2.d(TAG, "resumePlayTimeline- into playback logic")
            val tmpCr = mCurrentRecord
            if (tmpCr != null) {
                // 播放回看，tmpCr不可能为null
                val timelineArr = longArrayOf(1, startPlayTime, startPlayTime)
                if (!camera.isCloudServiceNotAvailable() && viewModel?.isPlayWithSDCard(mCameraInfo) != true)
                    timelineArr[2] = getPlaySectionArrEndTime(tmpCr)
                val sb = StringBuilder()
                timelineArr.indices.forEach { i ->
                    sb.append(String.format("%s=%s, ", i, timelineArr[i]))
                }
                Logger2.i(TAG, "resumePlayTimeline TimelineInfo: $sb")
                showPlayerBufferingStartView()
                if (mCameraInfo.isLowPower())
                    mCameraInfo.wakeupDoorbell()
                // 开始播放
                startPlayTimelineData(timelineArr, tmpCr.downloadServer)
                // arg1 1 from onResume skips this event.
                if (!skipTimelineEvent)
                    viewModel?.timelineEvent?.emitBy(Pair(TimelineEventType.Normal, TimelineEvent(startPlayTime, true, false)))
            }
        }
    }

    /**
     * LiveStart stores the request id in preferences; every live event, including later LiveEnd
     * and LiveFinish, is sent with the stored id.
     */
    private fun sendLiveEventTracking(eventName: String, value: Int) {
        if ("LiveStart" == eventName) {
            preference?.putString(CLGPLiveProperty.eventId, mRequestId)?.commit()
        }
        val liveProperty = CLGPLiveProperty().apply {
            this.liveType = this@MultiChannelPlayerController.liveType
            this.service = mCameraInfo.serviceStatusNew
            this.share = mCameraInfo.isPrivateShare()
            this.deviceMAC = mCameraInfo.srcId
            this.value = value
        }
        CLGPManager.getInstance().send(
            "eventLog", liveProperty, "APPLIVE", eventName,
            "Event", preference?.getString(CLGPLiveProperty.eventId, "") ?: ""
        )
    }

    /**
     * PlaybackStart stores the request id in a static field of CLGPPlayBackProperty, which all
     * later playback events reuse.
     */
    private fun sendPlayBackEventTracking(
        eventName: String, value: Int, pos: Int = 0
        , timelineArr: LongArray? = null
        , server: String? = null
    ) {
        Logger2.d(TAG, "sendPlayBackEventTracking : $eventName")
        if ("PlaybackStart" == eventName) {
            CLGPPlayBackProperty.eventId = mRequestId
        }
        val playbackProperty = CLGPPlayBackProperty().apply {
            this.playbackType = if (mCameraInfo.playRecordMode == 2) 1 else 2
            this.service = mCameraInfo.serviceStatusNew
            this.isShare = mCameraInfo.isPrivateShare()
            this.deviceMAC = mCameraInfo.srcId
            this.value = value
            this.pos = pos
            this.timelineArr = timelineArr
            this.server = server
        }
        CLGPManager.getInstance().send(
            "eventLog", playbackProperty, "APPPlayback", eventName,
            "Event", CLGPPlayBackProperty.eventId
        )
    }

    /**
     * Writes the same key as SP_LIVE_PREVIEW_MUTE, spelled out.
     */
    private fun setMute(mute: Boolean) {
        preference.putBoolean("LivePreviewMute", mute).commit()
    }

    /**
     * Moves the slider to the time and either follows now-playing or scrolls there.
     */
    private fun setTimelineTime(time: Long, isPlaying: Boolean = true) {
        timeline?.let {
            it.setLiveMode(isLive())
            it.updSliderTimestamp(time)
            if (isPlaying) it.gotoNowPlaying()
            else it.scrollTo(time)
        }
    }

    /**
      * show Calendar, user can choose date of calendar to playback other date video.
      */
    private fun showDateSelectedDlg() {
        // The previous picker is hidden and replaced on each call.
        Logger2.i(TAG, "layout_debug 显示日历选择器对话框 - 开始")
        Logger2.d(TAG, "layout_debug 显示日历选择器对话框")
        mDateTimerPopupHelper?.hideDateDialog()
        mDateTimerPopupHelper = null
        Logger2.i(TAG, "layout_debug 创建新的DateTimerPopupHelper实例")
        mDateTimerPopupHelper = DateTimerPopupHelper(mContext as Activity
            , mCameraInfo
            , true
            , true
            , { argu1: Long ->
            run {
                // Dates before timelineScaleDay days ago show a toast; e.g. with 7 days, a pick 10
                // days ago is refused and the timeline does not move.
                if (argu1 < Date().time - mCameraInfo.timelineScaleDay * (24 * 60 * 60).toLong() * 1000) {
                    UIApiUtils.showNewStyleToast(
                        mContext,
                        (mContext as Activity).getString(R.string.live_no_video_available),
                        Toast.LENGTH_SHORT
                    )
                } else {
                    timeline?.scrollToDay(argu1, true)
                }
            }
        })

        // 取消隐藏控制条的倒计时
        viewModel?.cancelHideControllerBarTime?.emitBy(System.currentTimeMillis())
        Logger2.i(TAG, "layout_debug 日历显示，取消控制栏自动隐藏倒计时")
        
        // 添加关闭监听器，恢复控制栏自动隐藏逻辑
        mDateTimerPopupHelper?.setOnDismissListener {
            Logger2.i(TAG, "layout_debug 日历关闭，恢复控制栏自动隐藏逻辑")
            viewModel?.showControllerBarEvent?.emitBy(true)
        }
        
        Logger2.i(TAG, "layout_debug 调用日历选择器show方法，hasConfirm=true, hasTimeSelector=true")
        Logger2.d(TAG, "layout_debug 调用日历选择器show方法，hasConfirm=true, hasTimeSelector=true")
        // The picker opens at the timeline's centre time, or -1 without a timeline, and gets the
        // SD card flag and the days that have SD card events.
        mDateTimerPopupHelper?.show(viewBinding.root
            , timeline?.centerTime ?: -1
            , viewModel?.isPlayWithSDCard(mCameraInfo) == true
            , viewModel?.sdCardEventDays)
        Logger2.i(TAG, "layout_debug 日历选择器show方法调用完成")
    }

    // Device low-end，doorBell
    private fun showDoorBellUpdateDialog() {
        // Shown at most once per controller, on the first status view whose first flag is set; its
        // callback finishes the activity, and the update manager is told a dialog was shown.
        if ((mContext as Activity).isFinishing) {
            return
        }
        if (this.hasShownDoorBellUpdateDialog) {
            return
        }
        hasShownDoorBellUpdateDialog = true
        statusViewBinderList?.firstOrNull { it.first }?.also { cP ->
            cP.second.showUpdateCameraTipDialog(mCameraInfo, mCameraInfo.isForceUpdate()) { // 设备强制更新
                (mContext as Activity).finish()
            }
            UpdateManager.setCameraUpdateDialogShown(true)
        }
    }

    // request simpackage purchase link.
    private fun showDualSimDialog() {
        if (isLand()) {
            ActivityUtils.getActivityByContext(mContext)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        var countDownTimer: CountDownTimer? = null
        val dialog = Dialog(mContext, R.style.CustomDialog)
        val layout = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_dual_sim_tips, null)
        val timeOut = layout.findViewById<TextView>(R.id.time_out)
        timeOut.text = getTimeOutText("5")
        timeOut.movementMethod = LinkMovementMethod.getInstance()
        timeOut.highlightColor = Color.TRANSPARENT
        // The text counts down once a second for 6 s; onFinish does nothing, so the dialog stays
        // until a button or the count_down_out link, which finishes the activity.
        val time = object : CountDownTimer(6000, 1000) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                timeOut.text = getTimeOutText("${millisUntilFinished / 1000}")
            }
        }
        time.start()
        countDownTimer = time
        layout.findViewById<TextView>(R.id.purchase).setOnClickListener {

            // With company info the company request is sent and the dialog closes on its reply;
            // without it the SIM package purchase page opens at once.
            if (!TextUtils.isEmpty(CameraCapabilityUtils.simCardCompanyInfo(mCameraInfo))) {
                Logger2.d(TAG, "getSIMCardCompanyInfo is " + CameraCapabilityUtils.simCardCompanyInfo(mCameraInfo));
                Privarex.getInstance().getSimCardCompanyInfo(
                    CameraCapabilityUtils.simCardCompanyInfo(mCameraInfo),
                    clCallBack<SimCardCompanyResult> { result ->
                        countDownTimer?.cancel()
                        dialog.dismiss()
                    })
            } else {
                mContext.startActivity(Jump2PayUtil.createSimPackagePurchaseIntent(mContext, mCameraInfo.srcId, mCameraInfo.channelNo, 0))
                countDownTimer?.cancel()
                dialog.dismiss()
                return@setOnClickListener
            }

        }
        dialog.setContentView(layout)
        dialog.show()
    }

    /**
     * Ends talk on the user's request and restores sound; onEndAudioTalk does the same for stops
     * forced by the player or state changes. Both do nothing when not talking.
     */
    internal fun stopAudioTalk() {
        if (bTalking) {
            Logger2.log(TAG, "onEndAudioTalk")
            mCameraInfo.stopAudioTalker()
            bTalking = false
            if (bSetMuteByAudioTalk) {
                bSetMuteByAudioTalk = false
                // The Sound handler in bindOperateSetting ignores the pair's value and flips the
                // stored mute flag, so this emission undoes the flip made when talk began.
                viewModel?.operateSetting?.emitBy(PlayerOperateMenu.Sound to isMute())
            }
            mPopAudioTalk?.dismiss()
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(menu = PlayerOperateMenu.Sound, isSelected = null, isEnabled = true)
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
        // Clears per-session state: the low-power retry flag, the SIM timeout and its timer (so
        // the next start checks the SIM again) and the live-count check below.
        this.isLowPowerLiveStarted = false
        // Goes through the data overload: Playing with false disables the landscape play button.
        playerStatusEventPost(PlayerStatus.Playing, false)
        updatePlayingState(false)

        dualSimPlayTimer?.cancel()

        dualSimPlayTimer = null
        dualSimPlayTimeOut = null
        Logger2.log(TAG, "dualSimPlayTimer $dualSimPlayTimer, dualSimPlayTimeOut $dualSimPlayTimeOut")
        mWakeLocker.clear()
        playerBinder?.onStopRecord()
        isPlayerRendering = false
        playerBinder?.stopPlayer()
        needGetMaxCount = true
    }

    /**
     * Hides the title time and stops the 1 s update loop.
     */
    private fun stopUpdateTimelineStatus() {
        txtTitleTime.visibility = View.INVISIBLE
        txtTitleTime.text = ""
        txtTitleTime.clearLeftDrawables()
        removeMsg(HandlerMsg.MSG_UPDATE_PLAY_TIME)
    }

    /**
     * Binds the data manager to this camera's channel and shares the worker with the view model.
     * The worker only runs for non-shared cameras, SD card playback, or shares with privView 2 or
     * 3 and cloud service; history is fetched in all cases.
     */
    private fun startTimelineWorker() {
        TimelineDataManager.bindCamera(this.mCameraInfo.srcId, this.mCameraInfo.channelNo)
        val worker = createTimelineWorker().also { this.mTimelineWorker = it }
        viewModel?.timelineWorker = worker
        if (!this.mCameraInfo.isPrivateShare || mCameraInfo.supportSDCardPlayBack() || ((this.mCameraInfo.privView == 2 || this.mCameraInfo.privView == 3) && !this.mCameraInfo.isCloudServiceNotAvailable)) {
            mTimelineWorker?.start()
        }
        fetchHistoryTimeline(startPlayTime, false)
    }

    /**
     * Decides if the landscape timeline button shows: an unusable card in SD mode hides it; shared
     * cameras need SD card playback or timeline support with cloud service; AP mode and SD card
     * playback need a usable card and no pending SD card purchase; otherwise cloud service must be
     * available.
     */
    private fun supportShowTimeline(): Boolean {
        val viewModel1 = this.viewModel
        if (viewModel1 != null && viewModel1.isPlayWithSDCard(this.mCameraInfo)) {
            if (!viewModel1.isSDCardUsable(this.mCameraInfo)) {
                return false
            }
        }
        if (this.mCameraInfo.isPrivateShare) {
            return this.mCameraInfo.supportSDCardPlayBack() || (isSupportTimeline() && !this.mCameraInfo.isCloudServiceNotAvailable)
        }
        return if (this.mCameraInfo.isApMode || viewModel?.isPlayWithSDCard(this.mCameraInfo) == true) {
            this.isSDCardUsable() && !this.mCameraInfo.hasSDCardGuidePurchase()
        } else {
            !this.mCameraInfo.isCloudServiceNotAvailable
        }
    }

    /**
     * Timeline mode shows the date button and, for playback of non-shared cameras, the speed
     * button where speed is supported; the container animates only when its visibility changes.
     */
    private fun timeLineInPlayback() {
        val btnChangeHor = this.viewBinding.btnChangeHor
        var visibility = View.GONE
        if (btnChangeHor.isSelected) {
            this.viewBinding.btnDateHor.visibility = View.VISIBLE
            val textView = this.viewBinding.txtBackSpeedHor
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
        // Only non-shared, online low-power cameras waiting for an update; a battery state of 1 or
        // no battery info skips the dialog.
        if (!mCameraInfo.isPrivateShare && mCameraInfo.isLowPower && mCameraInfo.isOnline && mCameraInfo.isWaitUpdate) {
            val batteryInfo = CameraCapabilityUtils.getBatteryInfo(mCameraInfo) ?: return
            if (batteryInfo.state == 1) {
                return
            }
            showDoorBellUpdateDialog()
        }
    }

    /**
     * Turn-on clears the status views and restarts what was playing if the screen is shown and no
     * update runs; SD card playback also gets onResume 500 ms later. Turn-off acts only during
     * live or SD card playback: it stops everything, keeps the SD card position and shows the off
     * view, after the update view when off for an update.
     */
    private fun turnOnOff(turnOn: Boolean) {
        Logger2.log(TAG, String.format("onTurnOnOff, turnOn:%s, isShown:%s", turnOn, isShown))
        if (turnOn) {
            PlayerFlowLogger.deviceTurnOn(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
            playerStatusEventPost(status = PlayerStatus.None)
            if (isShown && !mCameraInfo.isDownloading && !mCameraInfo.isInstalling) {
                if (isLive()) {
                    postMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_LIVE)
                } else {
                    if (viewModel?.isPlayWithSDCard(this.mCameraInfo) == true) {
                        postMsgDelay(
                            MultiChannelPlayerController.HandlerMsg.MSG_TURN_ON_DEVICE_PLAY_SDCARD, 500L
                        )
                    }
                    postMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_TIMELINE, 0)
                }
            }
            return
        }
        if ((!this.isLive() && viewModel?.isPlayWithSDCard(this.mCameraInfo) != true)) {
            return
        }
        removeMsg(MultiChannelPlayerController.HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        removeMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_LIVE)
        removeMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_TIMELINE)
        stopUpdateTimelineStatus()
        onEndAudioTalk()
        playerBinder?.onStopRecord()
        stopPlayer()
        if (this.mCameraInfo.isOffByUpdate) {
            Logger2.log(TAG, "update view onTurnOnOff")
            if (this.mCameraInfo.isDownloading || this.mCameraInfo.isInstalling) {
                playerStatusEventPost(status = PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
            } else {
                playerStatusEventPost(status = PlayerStatus.OffByUpdate)
            }
        }
        if (viewModel?.isPlayWithSDCard(this.mCameraInfo) == true) {
            timeline?.let { startPlayTime = it.currentPlayTime }
            playerBinder?.setPauseTime(startPlayTime)
        }
        playerBinder?.setProgressBarVisible(false)
        PlayerFlowLogger.deviceTurnOff(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
        playerStatusEventPost(status = PlayerStatus.TurnOff)
        return
    }

    /**
     * Shows landscape-only controls and moves the timeline into the landscape container when it is
     * not already there; in landscape the timeline button is selected during playback.
     */
    private fun updatePlayFunctionLayout() {
        Logger2.log(
            TAG, "MultiChannelPlayerController#updatePlayFunctionLayout" + "- isLand=${isLand()}"
        )
        val viewModel = this.viewModel
        val localState = viewModel?.showPlayBackStatus ?: false
        this.viewBinding.playBackLand.apply {
            visibility = if (isLand() && localState) View.VISIBLE
            else View.GONE
        }

        timeline?.let { timelineCurrent ->
            if (isLand()) {
                viewBinding.layTimelineContainer.let { container ->
                    if (container.indexOfChild(timelineCurrent) == -1) {
                        (timelineCurrent.parent as? ViewGroup)?.removeView(timelineCurrent)
                        // -1 for both sizes is MATCH_PARENT.
                        viewBinding.layTimelineContainer.addView(
                            timelineCurrent, FrameLayout.LayoutParams(-1, -1)
                        )
                    }
                }
            }
        }
        this.viewBinding.playerBottomBar.apply {
            visibility = if (isLand()) View.VISIBLE else View.GONE
        }
        this.viewBinding.hdLand.apply {
            visibility = if (isHDVisible()) View.VISIBLE else View.GONE
        }

        if (isLand()) {
            if (supportShowTimeline()) {
                viewBinding.btnChangeHor.visibility = View.VISIBLE
                viewBinding.btnChangeHor.isSelected = !isLive()
                timeLineInPlayback()
            } else {
                viewBinding.btnChangeHor.isSelected = false
                viewBinding.btnChangeHor.visibility = View.GONE
                timeLineInPlayback()
            }
        }
        viewModel?.isShowControllerBar = true
    }

    /**
     * Reposts itself 1 s ahead before anything else, so the loop runs until
     * stopUpdateTimelineStatus removes the message. Each tick moves the timeline to the play
     * position and sets the title text and event icons for that time.
     */
    private fun updatePlayTimeAndBitrate() {
        postMsgDelay(HandlerMsg.MSG_UPDATE_PLAY_TIME, 1000L)

        val playPosition = getPlayPosition()
        timeline?.let {
            it.setLiveMode(isLive())
            it.updSliderTimestamp(playPosition)
            it.scrollTo(playPosition)
        }

        val eventTypes = TimelineDataManager.searchEventTypes(
            playPosition,
            mCameraInfo!!.channelNo,
            viewModel?.isPlayWithSDCard(mCameraInfo) ?: false,
            timeline?.availableEventTypes
        )
        val icons: IntArray? = eventTypes.eventType2IconResId()
        txtTitleTime!!.setVisibility(View.VISIBLE)
        //设置时间
        txtTitleTime!!.setText(getPlayerTimeString(playPosition))
        //设置图标
        if (icons != null) {
            txtTitleTime!!.setLeftDrawables(*icons)
        } else {
            txtTitleTime!!.clearLeftDrawables()
        }

        // The record check below is only for cloud playback.
        if (isLive() || viewModel?.isPlayWithSDCard(mCameraInfo) != false) {
            return
        }
        val currentRecord =
            mCurrentRecord ?: return
        val time = getPlayPosition()
        val startTime = currentRecord.startsAt()
        val endTime = currentRecord.startsAt() + currentRecord.duration
        // A play time outside the stored record, e.g. 10:21 against 10:00–10:20, replaces it with
        // the first section at that time; an older lookup still running is cancelled.
        if (startTime > time || time > endTime) {
            Logger2.log(
                MultiChannelPlayerController.TAG,
                "MultiChannelPlayerController#updatePlayTimeAndBitrate- mCurrentRecord is incorrect, try to refresh"
            )
            if (refreshCurrentRecordJob?.isActive == true) {
                refreshCurrentRecordJob?.cancel()
            }

            // Runs only when the context is a LifecycleOwner; otherwise the record stays as it
            // was.
            refreshCurrentRecordJob = (mContext as? LifecycleOwner)?.lifecycleScope?.launch {
                mCurrentRecord =
                    TimelineDataManager.getSectionObjects(
                        time,
                        mCameraInfo.channelNo,
                        viewModel.isPlayWithSDCard(mCameraInfo)
                    )
                        .firstOrNull()
            }
        }
    }

    /**
     * Channels with no controller yet are left out.
     */
    val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController>?
        get() = playerBinder?.playerControllers?.entries?.mapNotNull { (config, player) -> player?.let { config to it } }?.toMap()

    val playerController: CLXPlayerController?
        get() = playerBinder?.playerController

    val multiPlayerList: List<MultiPlayerWrapper>?
        get() = playerBinder?.multiPlayerList

    fun getPTZPlayerController(ptzController: PtzController?): CLXPlayerController? {
        return playerBinder?.getPTZPlayerController(ptzController)
    }

    fun getPlayerFunViewBinder(): PlayerFunViewBinder? = funViewBinder

    //更新播放状态 同步给viewModel
    private fun updatePlayingState(isPlaying: Boolean) {
        viewModel?.playingState?.emitBy(isPlaying)
    }

    /**
     * Several channel configs can share one controller, so each controller counts once, and only
     * those with a play status above 0 add their download bitrate. Example: 300,000 from a playing
     * controller and 200,000 from one at status 0 give 300,000, formatted with "/s" and shown by
     * the binder.
     */
    fun getPlayerBitrate(): String {
        var bitrate = 0
        playerControllers?.values?.distinct()?.let { list ->
            for (ctr in list) {
                bitrate += if (ctr.playStatus > 0) ctr.downloadBitrate else 0
            }
        }
        val bitrateStr = BitrateFormatter.format(bitrate) + "/s"
        playerBinder?.updateBitrate(bitrateStr)
        return bitrateStr
    }

    // 初始化功能按钮组
    fun initFunctionGroup(menus: List<PlayerOperateMenu>): Boolean {
        return playerBinder?.initFunctionGroup(menus) ?: false
    }

    /**
     * With a watermark only the label shows; otherwise label | time, with the time of day for live
     * and date and time for playback.
     */
    fun getPlayerTimeString(timeStamp: Long): String {
        val time: String
        time = if (isLive()) {
            DateTimeHelper.formatTime(timeStamp)
        } else {
            DateTimeHelper.formatDateTime(mContext, timeStamp)
        }
        var title: String? = null
        title = if (isLive()) {
            if (mCameraInfo.enabledWaterMark()) {
                mContext.resources?.getString(R.string.live_page_real_time)
            } else mContext.resources?.getString(R.string.live_page_real_time) + " | " + time
        } else {
            if (mCameraInfo.enabledWaterMark()) {
                mContext!!.resources?.getString(R.string.live_playback_status)
            } else mContext!!.resources?.getString(R.string.live_playback_status) + " | " + time
        }
        return title!!
    }

    /**
     * The first value of each pair is the main-view flag once bindOtherData has run.
     */
    fun isShowingStatusView(): Boolean {
        return statusViewBinderList?.any { (isBinderUsingData, viewBinder) ->
            isBinderUsingData && viewBinder.isShowing
        } ?: false
    }

    fun getPlayerView(): CLXPlayerView? = playerBinder?.playerView

    fun getBallPlayerView(): CLXPlayerView? = playerBinder?.ballPlayerView

    fun getGuideTargetView(): View? = playerBinder?.guideTargetView

    /**
     * Only live has a frame to keep; the refresh prompt calls this before stopping.
     */
    fun getLastPlayerFrame() {
        // 仅直播时取出最新的视频帧
        if (isLive()) {
            playerBinder?.getLastPlayerFrame()
        }
    }

    fun getVoiceType(): VoiceType {
        return voiceTypeCacheUseCase.invoke()
    }

    override fun onBinocularCameraChangeShot(cameraChangeExtra: String) {
        multiPlayerList?.let { list ->
            for (wrapper in list) {
                wrapper.notifyBinocularCameraChange(cameraChangeExtra)
            }
        }
    }

    // 更新中继IP
    private fun updateRelayIPAndPort() {
        // An empty host or port 0 leaves the relay setting unchanged.
        val str =
            String.format("updateRelayIPAndPort:ip:%s,port:%s", mCameraInfo.relayServerHost, mCameraInfo.relayServerPort)
        Logger2.log(TAG, str)
        if (TextUtils.isEmpty(mCameraInfo.relayServerHost) || mCameraInfo.relayServerPort == 0) {
            return
        }
        ConnectionManager.getInstance().setRelayServer(
            mCameraInfo.srcId, mCameraInfo.shareId, mCameraInfo.relayServerHost, mCameraInfo.relayServerPort,
            mCameraInfo.channelNo, mCameraInfo.wssKey
        )
    }

    /**
     * Only one dialog shows at a time; re-add opens the AP connection screen.
     */
    private fun verifyAPFail() {
        if (mAPFailDialog != null && mAPFailDialog!!.isShowing) {
            return
        }
        mAPFailDialog = UIApiUtils.createAlertBuilder(mContext!!)
            .setTopTitle(R.string.ap_play_fail_title)
            .setMessage(mContext!!.resources.getString(R.string.ap_play_fail))
            .setPositiveButton(
                R.string.ap_readd
            ) { di, which ->
                mContext!!.startActivity(
                    JumpUitl.createApConnectIntent(
                        mContext!!
                    )
                )
                di.dismiss()
            }
            .setNegativeButton(R.string.motion_region_cancel, null)
            .create()
        mAPFailDialog?.show()
    }

    /**
     * Drops all queued starts and the idle prompt and stops title, recording, talk and player;
     * onNetworkReconnect restarts.
     */
    fun onNetworkLost() {
        PlayerFlowLogger.networkLost(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)

        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)
        removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
        stopUpdateTimelineStatus()
        playerBinder?.onStopRecord()
        onEndAudioTalk()
        stopPlayer()
    }

    /**
     * Restarts the active mode when shown and reloads history from startPlayTime.
     */
    fun onNetworkReconnect() {
        Logger2.info(
            "MultiChannelPlayerController",
            "onNetworkReconnect, isShown:" + isShown + ", isLive:" + isLive()
        )
        PlayerFlowLogger.networkReconnect(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId)
        reconnectLogon()
        if (isShown) {
            if (isLive()) {
                postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
            } else {
                postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
            }
        }
        fetchHistoryTimeline(startPlayTime, true)
    }

    /**
     * Called by the player binder when playback starts. It ends the buffering view, starts the
     * title and idle loops unless an update runs, checks live counts, signal and battery for live,
     * and reads real-time status for low-power cameras.
     */
    override fun onPlaySuccess() {
        Logger2.info("MultiChannelPlayerController", "onPlaySuccess $dualSimPlayTimeOut")
        // A positive SIM timeout starts one PlaySuccessCountDownTimer per session, e.g. for 30000
        // ms; 0 starts none.
        dualSimPlayTimeOut?.let {
            val duration = if (it.toLong() > 0) {
                it
            } else {
                null
            }
            duration?.also {
                if (dualSimPlayTimer == null) {
                    val currTimer = PlaySuccessCountDownTimer(duration.toLong(), this)
                    Logger2.info("MultiChannelPlayerController", "CountDownTimer start")
                    currTimer.start()
                    dualSimPlayTimer = currTimer
                }
            }
        }
        // Drops starts queued while the start was pending, including the low-power 30 s retry.
        mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)
        mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_LIVE.ordinal)
        isPlayerRendering = true
        showPlayerBufferingEndView()
        updatePlayTimeAndBitrate()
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
            if (!mCameraInfo.isPrivateShare) {
                // A live picture from a camera with a battery proves it is online, except for
                // shared cameras.
                mCameraInfo.isOnline = true
            }
            getCameraBatteryStatus(true)
        }
        viewModel?.isShowControllerBar = true

        if (mCameraInfo.isLowPower) {
            lifecycleScope.launch {
                mCameraInfo.executeWithRealtimeStatus(mContext as FragmentActivity, false) {
                    Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlaySuccess executeWithRealtimeStatus")
                }
            }
        }

        if (mCameraInfo.isLowPower && lowPowerRefreshSDCard) {
            Logger2.info("MultiChannelPlayerController", "MultiChannelPlayerController#refreshSDCardStatus onPlaySuccess")
            viewModel?.refreshSDCardStatusAsync(mCameraInfo)
            lowPowerRefreshSDCard = false
        }
        // Returning from settings keeps the sound off.
        if (viewModel?.toSetting == true) {
            playerController?.setVolume(0f)
        }
    }

    /**
     * Reports end tracking, marks the player not released and shows the AP dialog for AP cameras,
     * then handles the code, all on the main dispatcher.
     */
    override fun onPlayError(errorCode: Int) {
        PlayerFlowLogger.multiLiveError(mCameraInfo.srcId, null, errorCode, null)
        if (mCameraInfo.isLowPower && isLowPowerLiveStarted) {
            PlayerFlowLogger.multiWakeupFailed(mCameraInfo.srcId, "errorCode=${PlayerFlowLogger.getErrorName(errorCode)}")
        }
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
                                        isShown
                                    )
                                )
                                // One restart 5 s later, only while shown and none queued.
                                if (isShown && !hasMsg) {
                                    postMsgDelay(HandlerMsg.MSG_START_PLAY_LIVE, 5000L)
                                }
                            }

                            else -> {
                                // Only cameras without full relay reach this; the listed code is
                                // logged, others load product info when missing.
                                if (!mCameraInfo.allowFullRelay()) {
                                    if (errorCode == 12898) {
                                        Logger2.warn("MultiChannelPlayerController", "should via full relay error")
                                    } else {
                                        if (!ProductInfoManager.getInstance().isInit) {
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

    /**
     * Playback ran to its end: for SD card playback with the schedule off the off view shows at
     * the timeline's time; otherwise live is posted and the timeline jumps to now.
     */
    override fun onPlayCompleted() {
        Logger2.info("MultiChannelPlayerController", "onPlayCompleted")
        if (!isLive()) {
            startIdleCountdown()
            playerBinder?.onStopRecord()
            stopUpdateTimelineStatus()
            viewModel?.isLive = true
            if (!mCameraInfo.isCameraScheduleOn() && viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                viewModel?.isLive = false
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

    /**
     * Closes whichever tracking session is open, once.
     */
    override fun onLiveFinishLog() {
        if (mPlayerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.PlayBackStart) {
            sendPlayBackEventTracking("PlaybackFinish", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.PlayBackFinish
        } else if (mPlayerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.LiveStart) {
            liveType = SystemUtils.getPlayMode(playerBinder?.playerView)
            sendLiveEventTracking("LiveFinish", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.LiveFinish
        }
    }

    /**
     * Unregisters every listener added at init, stops the worker, player and talk, then clears all
     * queued messages, including idle prompts kept by removeMsg.
     */
    fun onDestroy() {
        clearTimelineData()
        mTimelineWorker?.stop()
        TimelineDataManager.removeListener(timelineDateListener)
        CameraMessageCenter.getInstance().removeListener(onCameraMessageListener)
        stopUpdateTimelineStatus()
        playerBinder?.onStopRecord()
        onEndAudioTalk()
        stopPlayer()
        playerBinder?.mp4MuxProxyUninit()
        mHandler.removeCallbacksAndMessages(null)
        mGetProductInfoTask?.cancel(true)
        BatteryRequester.getInstance().stop()
        RelayMessageManager.getInstance().unregister(mFullRelayDelegate)
    }

    /**
     * Called near the end of a timeline playback: looks up the section being played and hands the
     * next section to every channel's controller so playback can continue past the gap.
     */
    override fun onPlayTimelineNearEnd() {
        val playTimestamp = getGunPlayPosition()
        val fmt = DateUtil.YEAR_SECOND
        Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- current play position: ${DateUtil.getDateString(playTimestamp, fmt)}")
        // 1. find current time section
        val currentRecord = TimelineDataManager.getSectionObjects(
            playTimestamp,
            mCameraInfo.channelNo,
            viewModel?.isPlayWithSDCard(mCameraInfo) == true
        )?.firstOrNull()

        if (currentRecord != null) {
            Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- currentRecord: ${DateUtil.getDateString(
                currentRecord.startsAt(), fmt)}-${DateUtil.getDateString(
                currentRecord.startsAt() + currentRecord.duration, fmt)}")
        } else {
            Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- not find currentRecord")
        }

        // 2. find the next time section
        if (currentRecord != null) {
            val nextTimeSectionObjectPosition = currentRecord.startsAt() + currentRecord.duration
            val nextRecord = TimelineDataManager.getNextSectionObjects(
                nextTimeSectionObjectPosition,
                mCameraInfo.channelNo,
                viewModel?.isPlayWithSDCard(mCameraInfo) == true
            )

            if (nextRecord != null) {
                Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- find next section: ${DateUtil.getDateString(
                    nextRecord.startsAt(), fmt)}-${DateUtil.getDateString(
                    nextRecord.startsAt() + nextRecord.duration, fmt)}")
            } else {
                Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- not find next section")
            }


            // 3. update the next time section
            nextRecord?.let {
                // The next span is [1, next start, end]: cloud playback with service ends it at
                // now, otherwise at the next section's end.
                val timeline = LongArray(3)
                timeline[0] = 1L
                timeline[1] = it.startsAt()
                if (!mCameraInfo.isCloudServiceNotAvailable() &&
                    viewModel?.isPlayWithSDCard(mCameraInfo) != true
                ) {
                     Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- use current time")
                    timeline[2] = System.currentTimeMillis()
                } else {
                    Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- use next record")
                    timeline[2] = it.startsAt() + it.duration
                }

                Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- final ${DateUtil.getDateString(timeline[1], fmt)} - ${DateUtil.getDateString(timeline[2], fmt)} from ${it.downloadServer}")

                // SD card playback and cloud playback use different next-timeline calls on each
                // controller.
                if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                    playerBinder?.playerControllers?.forEach { entry ->
                        entry.value?.updateNextTimeline(
                            timeline,
                            nextRecord.downloadServer,
                            CLXPlayerControllerInterface.TimelineType.TYPE_NORMAL
                        )
                    }
                } else {
                    playerBinder?.playerControllers?.forEach { entry ->
                        entry.value?.updateNextTimelineBucket(
                            timeline,
                            nextRecord.downloadServer,
                            CLXPlayerControllerInterface.TimelineType.TYPE_NORMAL
                        )
                    }
                }
            }
        }
    }

    /**
     * The player stops, switchVCODEC is called on it, and the same mode starts again.
     */
    override fun onPlayVCodec() {
        Logger2.i("MultiChannelPlayerController", "onPlayVCodec")
        this.mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)
        this.mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_LIVE.ordinal)
        stopPlayer()
        playerBinder?.playerController?.switchVCODEC()
        if (this.isLive()) {
            postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
        } else {
            postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
        }
    }

    /**
     * Called when frames play: clears the low-power retry, closes tracking, applies zoom and scale
     * settings, sets the volume and may offer a firmware update.
     */
    override fun onPlayerPlaying() {
        PlayerFlowLogger.multiLivePlaying(mCameraInfo.srcId)
        this.isLowPowerLiveStarted = false
        removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)

        if (mCameraInfo.isLowPower) {
            PlayerFlowLogger.multiWakeupComplete(mCameraInfo.srcId)
        }

        if (mPlayerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.PlayBackStart) {
            sendPlayBackEventTracking("PlaybackFinish", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.PlayBackFinish
        } else if (mPlayerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.LiveStart) {
            liveType = SystemUtils.getPlayMode(playerBinder?.playerView)
            sendLiveEventTracking("LiveFinish", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.LiveFinish
        }
        isPlayerRendering = true
        if (isSettingSupport(CameraCapabilityUtils.getZoomSetting(data = mCameraInfo))) {
            playerBinder?.playerController?.setMaxScale(mCameraInfo.curZoomMaxRatio)
        }
        if (!mCameraInfo.isGunBallOfTypeA()) {
            playerBinder?.playerController?.setScaleMode(if (isLand()) VideoOrientationConstants.LANDSCAPE_SCALE_MODE else VideoOrientationConstants.PORTRAIT_SCALE_MODE)
        }
        playerBinder?.playerController?.enableStatisticInfo(true)
        // Sound plays only unmuted at speed position 1; unmuted at another speed plays silent. A
        // missing view model counts as position 1.
        playerBinder?.playerController?.setVolume((if (
            isMute().not()
            && ((viewModel?.getCurrentSpeedPosition(isSDCardPlayer = viewModel?.isPlayWithSDCard(cameraInfo = mCameraInfo) == true) ?: 1) == 1)
        ) 1.0f else 0.0f).toFloat())
        tryToUpdateDevice()
    }

    override fun onPlayerPrepared() {
        playerBinder?.setPlayerRelease(false)
        playerBinder?.playerController?.enableStatisticInfo(true)
    }

    /**
     * Volume follows the mute flag here; initAbilities runs without a settings profile.
     */
    override fun onPreparedToStart() {
        playerBinder?.setPlayerRelease(false)
        playerBinder?.playerController?.setVolume((if (isMute()) 0 else 1).toFloat())
        initAbilities(null)
    }

    override fun onStateChanged(state: Int) {
        PlayerFlowLogger.stateChanged(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId, state)
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {}

    override fun setFishEyeCruiseViewStatus(isVisible: Boolean) {}

    /**
     * Restarts the 1 s title loop at once.
     */
    fun startUpdateTimelineStatus() {
        stopUpdateTimelineStatus()
        postMsg(HandlerMsg.MSG_UPDATE_PLAY_TIME)
    }

    /**
     * Device states hide the progress bar, mark the player offline, show the status view on every
     * channel and show the controller bar.
     */
    private fun showPlayerStatusView(type: DeviceStatusCommonViewBinder.DeviceStatusViewType) {
        playerBinder?.apply {
            this.setProgressBarVisible(false)
            offline()
        }
        statusViewBinderList?.forEach { pair ->
            pair.second.show(type, mCameraInfo)
        }
        viewModel?.showControllerBarEvent?.emitBy(true)
    }

    private fun showPlayerStatusView(
        type: DeviceStatusCommonViewBinder.PlayerStatusViewType,
        code: Int = -1
    ) {
        // The unused prompt keeps the player view; other states mark it offline. A positive code,
        // a string id, is passed to the status view.
        if (type != DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_UNUSED) playerBinder?.offline()
        playerBinder?.setProgressBarVisible(false)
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

        // Emits an item with no menu and isEnabled false.
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(null, null, false))
    }

    fun showBatteryLowDialog() {
        lowBatteryDialogUseCase.invoke(mContext, mCameraInfo)
    }

    /**
     * A positive start time on a non-shared camera starts in playback and waits for the timeline,
     * e.g. a push at 09:12 plays from there; 0 or a shared camera starts live. onResume then
     * starts it.
     */
    fun setStartTimeLine(startTime: Long) {
        Logger2.i("LivePlayer", "LivePlayerPresent#setStartTimeLine- $startTime")
        bFromPush = startTime > 0 && !mCameraInfo.isPrivateShare
        bWaitTimelineRequest = bFromPush
        viewModel?.apply {
            isLive = !bFromPush
        }
        startPlayTime = startTime
        fetchHistoryTimeline(startTime, false)
        onResume()
    }

    /**
     * Gets the result of a local recording; then receives true after saving, false on failure or
     * low free space.
     */
    class RecordListener(val mContext: Context, val then: ((success: Boolean) -> Unit)?) :
        Mp4MuxProxy.RecordListener {
        override fun onRecordStop(success: Boolean, savePath: String?, manually: Boolean) {
            Logger2.i("MultiChannelPlayerController", "RecordListener#onRecordStop- success:$success, savePath:$savePath, manually:$manually")
            if (success && savePath != null) {
                try {
                    // Several paths come comma-separated and each is saved.
                    if (savePath.contains(",")) {
                        val savePaths = savePath.split(",")
                        savePaths.forEach { path ->
                            onRecord2MediaStore(mContext, path)
                        }
                    } else {
                        onRecord2MediaStore(mContext, savePath)
                    }
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                then?.invoke(true)
            } else {
                then?.invoke(false)
            }
        }

        /**
         * FV mode copies the file into the MediaStore and deletes the original; otherwise the file
         * is scanned.
         */
        private fun onRecord2MediaStore(context: Context, savePath: String) {
            if (FileManager.isFVMode()) {
                FileManager.saveVideo2MediaStore(savePath)
                File(savePath).delete()
            } else {
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(File(savePath).toString()),
                    null,
                    null
                )
            }
        }

        override fun onRecordTime(recordTime: Long) {
            Logger2.d("MultiChannelPlayerController", "onRecordTime : $recordTime")
            // Reported on each record time tick while free space stays under 100 in SystemUtils'
            // unit.
            if (SystemUtils.getSDFreeSize() < 100) {
                then?.invoke(false)
            }
        }
    }

    private fun bindCameraSettings() {
        // Settings changes update picture focus and player abilities.
        viewModel?.settingProfileRefreshEvent?.collect(lifecycleScope) {
            Logger2.info("MultiChannelPlayerController", "LiveFunctionUIPresenter#bindHDVideo3- collect settingProfileRefreshEvent")
            funViewBinder?.handlePicFocusSetting(it)
            initAbilities(it)
        }
        viewModel?.let {
            // Service-package refreshes are global, so only events whose srcId matches this camera
            // are handled. This collection runs in lifecycleScope, so it ends with this
            // controller's lifecycle.
            ServicePackageManager.deviceServicePackageRefreshEvent.filter { srcId ->
                srcId == mCameraInfo.srcId
            }.collect(lifecycleScope) {
                Logger2.info("MultiChannelPlayerController", "LiveFunctionUIPresenter#bindHDVideo3- collect serviceChangeEvent")
                withContext(Dispatchers.IO) {
                    viewModel.serviceChangeUpdate(this@MultiChannelPlayerController)
                }
            }
        }
    }

    /**
     * Maps the view model's lifecycle events onto this controller.
     */
    private fun bindLifecycle() {
        viewModel?.lifecycleEvent?.collect(lifecycleScope) {

            when (it) {
                PlayerLifecycle.OnResume -> {
                    this.onResume()
                }
                PlayerLifecycle.OnPause -> {
                    this.onPause()
                }
                PlayerLifecycle.OnLine -> {
                    this.onLine()
                }
                PlayerLifecycle.OffLine -> {
                    this.offLine()
                }
                PlayerLifecycle.TurnOn -> {
                    turnOnOff(true)
                }
                PlayerLifecycle.TurnOff -> {
                    turnOnOff(false)
                }
            }
        }
    }

    /**
     * Handles menu actions from both orientations. The pair's second value is only read by the
     * talk and record items.
     */
    private fun bindOperateSetting() {
        viewModel?.operateSetting?.collect(lifecycleScope) { it ->
            when (it.first) {
                PlayerOperateMenu.StartAndPause -> {
                    pauseByUser = false
                    // Status 9 pauses and 10 resumes; any other status ignores the tap.
                    if (playerBinder?.playerController?.playStatus == 9) {
                        Logger2.info("MultiChannelPlayerController", "startOrPause- pause")
                        pauseByUser = true
                        ///本地录像状态恢复
                        ///停播时还原
                        playerBinder?.onStopRecord()
                        // SD card playback keeps the timeline position for the resume.
                        if (!isLive() && viewModel.isPlayWithSDCard(mCameraInfo)) {
                            startPlayTime = timeline?.currentPlayTime ?: 0L
                        }
                        Logger2.debug("MultiChannelPlayerController", "pause")
                        playerBinder?.pausePlayer()
                        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)

                        viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.StartAndPause,false))
                    } else if (playerBinder?.playerController?.playStatus == 10) {
                        Logger2.info("MultiChannelPlayerController", "MultiChannelPlayerController#startOrPause- start")
                        // SD card playback restarts from startPlayTime with a new player; other
                        // playback resumes the paused player.
                        if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                            playerBinder?.releasePlayer()
                            Logger2.debug("LivePlayer", "releasePlayer")
                            resumePlayTimeline(false)
                        } else {
                            playerBinder?.startPlayer()
                        }
                        startIdleCountdown()
                        viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.StartAndPause,true))
                    }

                }
                PlayerOperateMenu.Sound -> {
                    // The stored flag flips no matter what the event carries.
                    val newState = !isMute()
                    setMute(newState)
                    playerBinder?.setVolume(if (newState) 0f else 1f)
                    viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound,newState))
                }
                PlayerOperateMenu.Capture -> {
                    doScreenShot()
                }
                // The chosen voice is applied to the camera and the item refreshed.
                PlayerOperateMenu.VoiceChanger -> {
                    (mContext as? Activity)?.let {
                        VoiceChangingDialog.CenterDialog(
                            it, mCameraInfo, voiceTypeCacheUseCase
                        ) { newType ->
                            this.mCameraInfo.setVoiceConversion(newType.value);
                            this.viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.VoiceChanger))
                        }.show()
                    }
                }
                // true starts half-duplex talk, false stops it.
                PlayerOperateMenu.AudioTalk -> {
                    val isTalkIng = it.second as Boolean
                    if(isTalkIng){
                        startAudioTalk(false)
                    }else{
                        stopAudioTalk()
                    }
                }
                // false starts full-duplex talk, true stops it.
                PlayerOperateMenu.AudioTalkDuplex -> {
                    val isTalkIng = it.second as Boolean
                    if(!isTalkIng){
                        startAudioTalk(true)
                    }else{
                        stopAudioTalk()
                    }
                }
                // false starts a recording, asking for storage permission, true stops it.
                PlayerOperateMenu.Record -> {
                    val isRecoding = it.second as Boolean
                    if(!isRecoding){
                        onStartRecord()
                    }else{
                        this.viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.Record,false))
                        playerBinder?.onStopRecord()
                    }
                }
                else -> {}
            }

        }

    }

    /**
     * Mirrors UI state onto the landscape controls and re-lays the player on each orientation
     * change.
     */
    private fun bindOperateSettingUI() {
        viewModel?.operateSettingForUI?.collect(lifecycleScope) { action ->
            when (action.menu) {
                PlayerOperateMenu.StartAndPause -> {
                    action.isSelected?.apply {
                        viewBinding.btnStartOrPauseLand.isSelected = this
                    }
                }
                PlayerOperateMenu.Speed -> {
                    action.isEnabled?.apply {
                        this@MultiChannelPlayerController.viewBinding.txtBackSpeedHor.isEnabled =
                            this
                    }
                }
                else -> {}
            }
        }

        viewModel?.screenMode?.collect(lifecycleScope) { mode ->
            updatePlayFunctionLayout()
            when (mode) {
                ScreenMode.Landscape -> {
                    playerBinder?.onLandscape()
                    statusViewBinderList?.forEach {
                        it.second.updateOrientation(true)
                    }
                }
                ScreenMode.Portrait -> {
                    playerBinder?.onPortrait()
                    statusViewBinderList?.forEach {
                        it.second.updateOrientation(false)
                    }
                }
            }
        }
    }

    /**
     * mainStatusViewFlow carries the main channel index: index 1 gives [(false, b0), (true, b1)].
     */
    private fun bindOtherData() {
        viewModel?.mainStatusViewFlow?.collect(lifecycleScope) {
            val list = statusViewBinderList
            list?.forEachIndexed { index, pair ->
                val isMain = it == index
                pair.second.updateIsMain(isMain)
                list.set(index, isMain to pair.second)
            }
        }


        // Debug buffer settings reach existing controllers at once; new starts read the current
        // values.
        DebugConfig.customLiveBufferEnable.collect(lifecycleScope) {
            val enable = if (it) 1 else 0
            playerBinder?.playerControllers?.forEach { _, c ->
                c?.setCustomLiveBufferEnable(enable)
            }
        }

        DebugConfig.customLiveBufferCanPlay.collect(lifecycleScope) {
            playerBinder?.playerControllers?.forEach { _, c ->
                c?.setCustomLiveBufferCanPlay(it)
            }
        }

        DebugConfig.customLiveBufferNeedBuffer.collect(lifecycleScope) {
            playerBinder?.playerControllers?.forEach { _, c ->
                c?.setCustomLiveBufferNeedBuffer(it)
            }
        }
    }

    /**
     * Turns each status event into the player view state. The data part depends on the status:
     * Playing needs a Boolean, NoVideo an Int string id, Update a firmware state; other statuses
     * ignore it.
     */
    private fun bindPlayerStatus() {
        viewModel?.playerStatusEvent?.collect(lifecycleScope) { (status, inputValue) ->
            playerBinder?.online()
            when (status) {
                // 4G IoT cameras show the missing SIM package view; low-power cameras with power
                // saving on show its sleep view.
                PlayerStatus.Offline -> {
                    if (mCameraInfo.isG4IOTCamera()) {
                        showPlayerStatusView(
                            DeviceStatusViewType.DEVICE_NONE_SIM_PACKAGE
                        )
                    } else {
                        if (mCameraInfo.isLowPower() && CameraCapabilityUtils.supportsPowerSavingMode(mCameraInfo)
                            && !CameraCapabilityUtils.isPowerSavingModeOff(mCameraInfo)) {
                            showPlayerStatusView(
                                DeviceStatusViewType.DEVICE_POWER_SAVING_MODE_SLEEP
                            )
                        } else {
                            showPlayerStatusView(DeviceStatusViewType.DEVICE_OFFLINE)
                        }
                    }
                }
                PlayerStatus.Playing -> {
                    viewModel?.operateSettingForUI?.emitBy(
                        PlayerFunctionUI(
                            PlayerOperateMenu.StartAndPause, true
                        )
                    )
                    // inputValue must be a Boolean; both overloads send one for Playing.
                    viewBinding.btnStartOrPauseLand.isEnabled = inputValue as Boolean
                }
                PlayerStatus.BLive -> {
                    viewBinding.btnStartOrPauseLand.setVisibility(
                        if (inputValue as Boolean? ?: false) View.GONE else View.VISIBLE)

                    viewBinding.btnChangeHor.setSelected(!(inputValue as Boolean? ?: false))

                    viewBinding.layTimelineContainer.setVisibility(
                        if (inputValue as Boolean? ?: false) View.GONE else View.VISIBLE)
                    viewBinding.txtBackSpeedHor.setVisibility(
                        if (!(inputValue as Boolean? ?: false) && mCameraInfo?.isPrivateShare() == false
                            && (viewModel?.isPlayWithSDCard(
                                mCameraInfo
                            ) == false || CameraCapabilityUtils.supportsPlaybackSpeed(
                                mCameraInfo
                            ))
                        ) View.VISIBLE else View.GONE
                    )

                    viewBinding.btnDateHor.setVisibility(
                        if (inputValue as Boolean? ?: false) View.GONE else View.VISIBLE)

                    viewBinding.hdLand.setVisibility(if (isHDVisible()) View.VISIBLE else View.GONE)
                    playerBinder?.updatePlayerZoomValue()
                }
                // NoVideo must be sent through the data overload with a string id, or the Int cast
                // fails.
                PlayerStatus.NoVideo -> {
                    viewModel?.operateSettingForUI?.emitBy(
                        PlayerFunctionUI(
                            PlayerOperateMenu.StartAndPause, false
                        )
                    )
                    viewBinding.btnStartOrPauseLand.isEnabled = false
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_NO_VIDEO, inputValue as Int)
                }
                PlayerStatus.UnUsed -> {
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_UNUSED)
                }
                PlayerStatus.Disconnect -> {
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_NETWORK_ERROR)
                }
                PlayerStatus.Failed -> {
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_FAIL)
                }
                PlayerStatus.Retry -> {
                    showPlayerStatusView(PlayerStatusViewType.PLAY_FAILED_RETRY)
                }
                PlayerStatus.TurnOff -> {
                    // The off view replaces the current status view unless it shows offline or updating
                    val currentType = statusViewBinderList?.firstOrNull { it.first }?.second?.currentStatusType
                    val showViewType = when (currentType) {
                        DeviceStatusViewType.DEVICE_OFFLINE, DeviceStatusViewType.DEVICE_UPDATING,
                        DeviceStatusViewType.DEVICE_PASSIVE_UPDATE -> {
                            null
                        }
                        else -> {
                            DeviceStatusViewType.DEVICE_OFF
                        }
                    }
                    // If no status view is currently visible, the off view is shown.
                    if (showViewType != null) {
                        showPlayerStatusView(DeviceStatusViewType.DEVICE_OFF)
                    }
                }
                PlayerStatus.OffByUpdate -> {
                    showPlayerStatusView(DeviceStatusViewType.DEVICE_PASSIVE_UPDATE)
                }
                // Downloading or installing shows progress; otherwise a forced update shows the
                // update offer and an optional one hides the status views.
                PlayerStatus.Update -> {
                    when (inputValue as? FirmwareUpdateState) {
                        FirmwareUpdateState.Downloading, FirmwareUpdateState.Installing -> {
                            showPlayerStatusView(DeviceStatusViewType.DEVICE_UPDATING)
                        }
                        else -> {
                            if (mCameraInfo.isForceUpdate()) {
                                showPlayerStatusView(DeviceStatusViewType.DEVICE_UPDATABLE)
                            } else {
                                statusViewBinderList?.forEach {
                                    it.second.hide(false)
                                }
                                viewModel?.showControllerBarEvent?.emitBy(false)
                            }
                        }
                    }
                }
                // Power-saving sleep wins over the doorbell or plain sleep views.
                PlayerStatus.Sleep -> {
                    if (mCameraInfo.isLowPower() && CameraCapabilityUtils.supportsPowerSavingMode(mCameraInfo)
                        && !CameraCapabilityUtils.isPowerSavingModeOff(mCameraInfo)) {
                        showPlayerStatusView(
                            DeviceStatusViewType.DEVICE_POWER_SAVING_MODE_SLEEP
                        )
                    } else{
                        if (mCameraInfo.isDoorbell()) {
                            showPlayerStatusView(
                                DeviceStatusViewType.DEVICE_DOORBELL_SLEEP
                            )
                        } else {
                            showPlayerStatusView(DeviceStatusViewType.DEVICE_SLEEP)
                        }
                    }
                }
                // Hides the status views, as at buffering start or turn-on.
                PlayerStatus.None -> {
                    statusViewBinderList?.forEach {
                        it.second.hide(false)
                    }
                    viewModel?.isShowControllerBar = true
                }
                else -> {
                }
            }
        }

        viewModel?.playFunctionEvent?.collect(lifecycleScope) {
            when (it) {
                PlayerFunType.ChangePlayer -> {
                    funViewBinder?.onPlayerChanged()
                }
                PlayerFunType.ResetPicFocus -> {
                    funViewBinder?.resetPicFocusUI()
                }
            }
        }

        // The landscape playback bar shows only in landscape during playback with the bar shown;
        // hiding the bar also hides the speed pop-up.
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) {
            viewBinding.playBackLand.setVisibility(
                if ((if (isLand() && viewModel.showPlayBackStatus) true else false)
                    && it
                ) View.VISIBLE else View.GONE)
            if (!it) {
                viewModel.hideBackSpeedPop(it)
            }
        }

        // A refresh request restarts the idle countdown only while playing.
        viewModel?.refreshPlayerEvent?.collect(lifecycleScope) {
            if (it && playerController?.playStatus == 9) {
                startIdleCountdown()
            }
        }
        // The label shows the speed position; SD card playback also sends the speed to each
        // channel's stream session before the binder applies it.
        viewModel?.playBackSpeedEvent?.collect(lifecycleScope) {
            val isPlayWithSDCard = viewModel.isPlayWithSDCard(mCameraInfo)
            viewBinding.txtBackSpeedHor.text =
                getPlayBackSpeed(viewModel.getCurrentSpeedPosition(isPlayWithSDCard), isPlayWithSDCard)

            if (isPlayWithSDCard) {
                val playSpeed = it.toDouble()
                viewModel.currentPlaySpeed = playSpeed
                playerBinder?.multiPlayerList?.forEach{
                    val result =
                        it.playerView.streamSession?.setSDCardPlackBackSpeed(playSpeed)
                    Logger2.log(
                        "MultiChannelPlayerController",
                        "setSDCardPlackBackSpeed result: $result ,"
                            + " Player Stream is ${it.playerView.streamSession}, playSpeed is : $playSpeed"
                    )
                }
            }

            playerBinder?.setPlaybackSpeed(it)
        }

        // A quality change updates the HD label and zoom.
        viewModel?.operateSettingForUI?.collect(lifecycleScope) {
            if (it.menu == PlayerOperateMenu.HD) {
                viewBinding.hdLand.text = viewModel.getVideoQualityTip(mCameraInfo.currentVideoQuality)
                playerBinder?.updatePlayerZoomValue()
            }
        }
    }

    /**
     * Ignored while updating; otherwise stops live or SD card playback and shows sleep or offline,
     * keeping the SD card position.
     */
    private fun offLine() {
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
                timeline?.let { startPlayTime = it.currentPlayTime }
            }
        }
    }

    /**
     * Forced end of talk; the Sound emission flips mute back when talk changed it.
     */
    private fun onEndAudioTalk() {
        if (!bTalking) return
        Logger2.log(TAG, "onEndAudioTalk")
        mCameraInfo.stopAudioTalker()
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalk, false))
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalkDuplex, false))
        bTalking = false
        if (bSetMuteByAudioTalk) {
            bSetMuteByAudioTalk = false
            viewModel?.operateSetting?.emitBy(PlayerOperateMenu.Sound to isMute())
        }
        mPopAudioTalk?.dismiss()
        viewModel?.operateSettingForUI?.emitBy(
            PlayerFunctionUI(menu = PlayerOperateMenu.Sound, isSelected = null, isEnabled = true)
        )
        onRefreshTipReset()
    }

    /**
     * Restarts live or SD card playback when shown and refreshes the timeline increment.
     */
    private fun onLine() {
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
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

    /**
     * Called for the pause lifecycle event. Saves the playback position, then keeps, pauses or
     * stops the player, cancels PTZ and talk, drops queued starts and the idle prompt, and ends
     * tracking.
     */
    private fun onPause() {
        Logger2.log(TAG, "MultiChannelPlayerController#onPause start")
        if (viewModel?.toSetting == true) {
            playerController?.setVolume(0.0f)
        }
        isShown = false
        SnapshotManager.getInstance().close()
        stopUpdateTimelineStatus()
        playerBinder?.onStopRecord()
        onEndAudioTalk()
        if (!isLive()) {
            // The player's time is used when positive, then the timeline's, else 0.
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
                postMsgDelay(HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000L)
            } else {
                pausePlayer()
            }
        } else {
            Logger2.log(TAG, "MultiChannelPlayerController#onPlayerPause- 情况1，处理")
            // A low-power camera going to settings keeps playing for 2 min (120,000 ms) before the
            // stop message runs; onResume cancels it on a quick return.
            if (mCameraInfo.isLowPower && viewModel?.toSetting == true) {
                postMsgDelay(HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000L)
            } else {
                stopPlayer()
            }
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                startPlayTime = timeline?.currentPlayTime ?: 0L
            }
        }

        // Talk resources are released on every pause.
        mTimelineWorker?.onPause()
        PtzSetPositionThreadManager.getInstance().stopAll()
        mCameraInfo.destroyAudioTalker()

        //移除刷新
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)
        removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)

        // 直播结束, 回放结束
        if (isLiveEvent()) {
            // Only an open session gets its End event.
            sendLiveEventTracking("LiveEnd", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.LiveEnd
        } else if (isPlayBackEvent()) {
            sendPlayBackEventTracking("PlaybackEnd", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.PlayBackEnd
        }
        Logger2.log(TAG, "MultiChannelPlayerController#onPause end")
    }

    /**
     * Starts talk unless busy or already talking. Half-duplex cameras show the talk pop-up, mute
     * the speaker if it was on and disable the sound item; full-duplex cameras turn sound on if
     * muted. The idle prompt is removed so talk is not cut off.
     */
    fun onPlayerStartAudioTalk(fullDuplex: Boolean, pointer: Long) {
        Logger2.log(TAG, "onPlayerStartAudioTalk audioTalkPointer=$pointer, audioTalkBusy=$audioTalkBusy, bTalking=$bTalking")
        if (!audioTalkBusy && !bTalking) {
            bTalking = true
            if (fullDuplex) {
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalkDuplex, true))
            }
            mCameraInfo.startAudioTalker(getMStreamSession(), pointer)
            mCameraInfo.setVoiceConversion(voiceTypeCacheUseCase.invoke().value)
            if (!mCameraInfo.isSupportFullDuplexTalk) {
                if (mPopAudioTalk == null) {
                    mPopAudioTalk = PopupViewAudioTalk(mContext)
                }
                mPopAudioTalk?.showAsCenter(viewBinding.root)
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.AudioTalk, true))
                if (!isMute()) {
                    bSetMuteByAudioTalk = true

                    viewModel?.operateSetting?.emitBy(Pair(PlayerOperateMenu.Sound, true))
                }
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound, null, false))
            }
            if (mCameraInfo.isSupportFullDuplexTalk) {
                if (isMute()) {
                    bSetMuteByAudioTalk = true

                    viewModel?.operateSetting?.emitBy(Pair(PlayerOperateMenu.Sound, false))
                }
            }
            if (mHandler.hasMessages(HandlerMsg.MSG_SHOW_REFRESH_PLAY.ordinal)) {
                removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
                Logger2.log(TAG, "AudioTalk Remove refresh")
            }
        }
    }

    /**
     * Clears status views, disables the play button and marks the view model as playing.
     */
    private fun showPlayerBufferingStartView() {
        playerBinder?.setProgressBarVisible(true)

        playerStatusEventPost(PlayerStatus.None)
        playerStatusEventPost(PlayerStatus.Playing, false)

        updatePlayingState(true)
    }

    private fun showPlayerBufferingEndView() {
        playerBinder?.showPlayerBufferingEndView()

        playerStatusEventPost(PlayerStatus.Playing, true)
        updatePlayingState(true)
    }

    /**
     * The delay is the camera's idleTime; a pending prompt keeps its original deadline.
     */
    private fun startIdleCountdown() {
        if (mHandler.hasMessages(HandlerMsg.MSG_SHOW_REFRESH_PLAY.ordinal))
            return

        val timeOut = mCameraInfo.idleTime

        Logger2.d(TAG, "REFRESH_PLAY_OVER_TIME = $timeOut")
        postMsgDelay(HandlerMsg.MSG_SHOW_REFRESH_PLAY, timeOut)
    }

    private fun showRefreshPlayView() {
        idleDialogUseCase.invoke(mContext, mCameraInfo, mDeviceSession) {
            onRefreshTipReset()
        }
    }

    /**
     * Needs at least two qualities; a successful switch (code 0) marks HD selected so the label
     * updates.
     */
    private fun showHDListPop() {
        val size = viewModel?.mVideoQualityStr?.size ?: 0
        if (size < 2) return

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

    /**
     * Starts event tracking for live or timeline playback.
     */
    private fun startLogPlayback(
        live: Boolean,
        timelineIndex: Int = 0, timeline: LongArray? = null, timelineLabel: String? = null
    ) {
        //tracking
        mRequestId = ProtoLogManager.generateRequestId()

        // The player view reads the request id and zoom value from here.
        playerBinder?.playerView?.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? = mRequestId
            override fun getZoomValue(): Int =
                CameraCapabilityUtils.getZoomValue(mCameraInfo, isLive())
        })

        mTimelineWorker?.setRequestId(mRequestId, mCameraInfo.channelNo)

        if (live) {
            liveType = SystemUtils.getPlayMode(playerBinder?.playerView)
            if (isPlayBackEvent()) {
                sendPlayBackEventTracking("PlaybackEnd", 0)
            }
            // https playback is not tracked as a live start.
            if (!liveType.equals("https", true)) {
                sendLiveEventTracking("LiveStart", 0)
            }
            mPlayerEventTrackingStatus =
                LivePlayerPresent.PlayerEventTrackingStatus.LiveStart
        } else {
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

    /**
     * Holds the wake helper, stops recording, applies debug buffering and noise reduction, starts
     * playback and opens playback tracking if none is open.
     */
    private fun startPlayTimelineData(timeline: LongArray?, timelineLabel: String?) {
        mWakeLocker.setAlways()
        playerBinder?.onStopRecord()

        playerBinder?.playerControllers?.forEach {
            it.value?.setCustomLiveBufferEnable(if (DebugConfig.customLiveBufferEnable.value as Boolean) 1 else 0)
            it.value?.setCustomLiveBufferCanPlay((DebugConfig.customLiveBufferCanPlay.value as Number).toInt())
            it.value?.setCustomLiveBufferNeedBuffer((DebugConfig.customLiveBufferNeedBuffer.value as Number).toInt())
        }

        playerBinder?.startPlayTimelineData(timeline, timelineLabel.orEmpty())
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

                // Full-duplex talk uses the controller's audio output pointer; half-duplex passes
                // 0.
                onPlayerStartAudioTalk(
                    enable,
                    if (mCameraInfo.isSupportFullDuplexTalk)
                        controller.audioOutputPointer
                    else 0
                )
            }
        }
    }

    /**
     * Shows buffering, sets the relay, and posts the data start now and a live retry 30 s later;
     * onPlayerPlaying removes the retry once frames arrive.
     */
    private fun startPlayerLiveWithLowPower() {
        this.showPlayerBufferingStartView()


        this.updateRelayIPAndPort()

        isLowPowerLiveStarted = true
        postMsg(HandlerMsg.MSG_START_PLAY_LIVE_DATA)
        postMsgDelay(HandlerMsg.MSG_START_PLAY_LIVE, TIME_DOOR_BELL_WAKE_UP_TIMEOUT)

        setTimelineTime(System.currentTimeMillis())
    }

    /**
     * The PTZ controller asks whether the picture can be steered: only while the player plays
     * (status 9); otherwise, when asked to, a toast tells the operation failed.
     */
    private fun ptzControllerChanged(showToast: Boolean): Boolean {
        if (playerBinder?.playerController?.getPlayStatus() == 9) {
            return true
        }
        if (showToast) {
            Toast.makeText(IPCamApplication.getContext(), R.string.device_function_operation_failed_hint, Toast.LENGTH_SHORT).show()
        }
        return false
    }
}

/**
 * A service package of the controller's camera changed: the HD item shows the camera's quality
 * label again, as after a quality switch.
 */
private suspend fun MultiChannelLiveViewModel.serviceChangeUpdate(controller: MultiChannelPlayerController) {
    // Only emits when the view model may show the quality; it runs on Dispatchers.IO from
    // bindCameraSettings.
    if (checkCanShowVideoQuality(controller.mCameraInfo)) {
        operateSettingForUI.emit(PlayerFunctionUI(PlayerOperateMenu.HD, true))
    }
}
