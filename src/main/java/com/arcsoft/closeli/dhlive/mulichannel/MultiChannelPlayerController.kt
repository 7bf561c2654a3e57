package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import app.camera.CameraEventListener
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.ProductInfoManager
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.closeli.dhlive.common.PlayerFunctionUI
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.closeli.dhlive.presenter.PopupViewAudioTalk
import com.arcsoft.closeli.dhlive.presenter.usecase.IdleDialogUseCase
import com.arcsoft.closeli.dhlive.presenter.usecase.LowBatteryDialogUseCase
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.widget.LeftDrawableTextView
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.closeli.utils.DateTimerPopupHelper
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.MultiHDPopupHelper
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.constant.BaseAsyncTask
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.BatteryStatus
import com.v2.clsdk.model.Net4GStatus
import com.v3.clsdk.model.CameraMessageInfo
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.createProfile
import app.camera.CameraMessageCenter
import org.json.JSONException
import org.json.JSONObject
import rtt.RttMonitor

class MultiChannelPlayerController(
    private val viewBinding: LayoutGunballPlayerBinding,
    private val txtTitleTime: LeftDrawableTextView,
    val mCameraInfo: CameraInfo,
    val timeline: NewTimeline?,
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleScope: LifecycleCoroutineScope,
) : PlayerStateDelegate.PlayerStateCallback {

    companion object {
        const val TAG = "MultiChannelPlayerController"
    }

    /**
     * Null when the root view's context is not a ComponentActivity; every use goes through ?. so
     * emissions are skipped then. The model is activity-scoped, so other views of the same
     * activity share it.
     */
    private val viewModel =
        (viewBinding.root.context as? ComponentActivity)?.viewModels<MultiChannelLiveViewModel>()?.value

    /**
     * Lazy because the binder receives this controller; it is built on first use rather than
     * during field initialization.
     */
    private val statusViewBinderList: List<IMultiPlayerViewBinder> by lazy {
        listOf(ModuleLoaderView(this))
    }

    val mContext: Context = viewBinding.root.context
    private var isPlayerRendering = false
    private var mCurrentRecord: ArchiveRecord? = null //当前时间轴所在录像对象(选中的录像对象)
    private var mNextPlayRecord: ArchiveRecord? = null //准备播放的录像对象
    private val mWakeLocker: WakeupHelper by lazy { WakeupHelper(mContext) }
    private val mDeviceSession: CLXDeviceSession = CLXDeviceSession(mCameraInfo)
    private val ptzController: PtzController = PtzController(
        mCameraInfo,
        SingleCameraConfig.Channel720p,
        mContext as? FragmentActivity
    ) { isOri -> ptzControllerChanged(isOri) }

    private val preference: EncryptPreference = EncryptPreference.getInstance(mContext, "GeneralInfo")
    private var audioTalkBusy = false
    private var isLowPowerLiveStarted = false
    private val mDeviceData: IDeviceData = Privarex.getInstance().createDeviceData()
    val netCheckManager: NetCheckManager by lazy { NetCheckManager(mContext) }
    private val voiceTypeCacheUseCase: VoiceTypeCacheUseCase by lazy { VoiceTypeCacheUseCase(mContext) }
    private var liveType: String? = null
    private var isShown = false
    private var funViewBinder: PlayerFunViewBinder? = null
    private var mRequestId: String? = null
    private var needGetMaxCount = true
    /**
     * -1 means no start time has been set; setUpTimelineStartTime only stores values above -1.
     */
    private var startPlayTime = -1L
    private var mHDSelectorPopupHelper: MultiHDPopupHelper? = null
    private var mDateTimerPopupHelper: DateTimerPopupHelper? = null
    private var bWaitTimelineRequest = false
    private var playerBinder: IMultiPlayerViewBinder? = null
    private var hasShownDoorBellUpdateDialog = false
    private var bFromPush = false
    private var mGetProductInfoTask: GetProductInfoTask? = null
    private var refreshCurrentRecordJob: Job? = null
    private var rttInfo: RttMonitor.RttInfo? = null

    /**
     * 10.toLong() makes the product a Long: 1000 * 10 = 10000 ms.
     */
    private val TIME_LINE_NEAR_DURATION = 1000 * 10.toLong() //未来10s
    private var mTimelineWorker: CLTimelineWorker? = null


    //对讲
    private var mPopAudioTalk: PopupViewAudioTalk? = null
    private var mAPFailDialog: ThemeAlertDialog? = null
    private var pauseByUser = false
    private var bTalking = false
    private var bSetMuteByAudioTalk = false
    /**
     * 1000 * 30 = 30000 ms, as a Long.
     */
    private val TIME_DOOR_BELL_WAKE_UP_TIMEOUT = 1000 * 30.toLong()
    private var dualSimPlayTimeOut: Long? = null
    private var dualSimPlayTimer: CountDownTimer? = null

    // use weak reference to prevent memory leak
    private val mHandlerCallback: Handler.Callback = Handler.Callback { msg ->

        when (msg.what) {
            // AFTER_SIZE is consumed here; any other message returns false so the handler falls
            // through to its own handling.
            EventMsgType.AFTER_SIZE -> {

                return@Callback true
            }
        }
        false
    }
    private val mHandler: Handler = WeakHandler(mHandlerCallback)

    //摄像头事件相机消息
    private val onCameraMessageListener = object : CameraEventListener {
        override fun onCameraMessage(
            type: CameraEventListener.CameraEvent,
            msg: Any?,
            requestInfo: Map<String, String>?,
        ) {
            if (type == CameraEventListener.CameraEvent.CameraMessage && msg is CameraMessageInfo) {
                // Messages for other cameras are dropped; the id match ignores case.
                if (!mCameraInfo.srcId.equals(msg.srcId, true)) return
                when (msg.type) {
                    // message type 1819 of this camera refreshes the timeline status
                    1819 -> {
                        // Only NumberFormatException is caught; any other exception from the
                        // refresh propagates to the caller.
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
                    // A status of another type, or for another device, yields null and the whole
                    // block is skipped.
                    val net4GStatus = (msg as? Net4GStatus)
                        ?.takeIf { mCameraInfo.srcId.equals(it.deviceId, true) }
                    net4GStatus?.let { status ->
                        val buzzer_4g = status.status
                        val hintStr = String.format(
                            "Net4GStatusNotify:srcId:%s, 4gStatus:%s",
                            status.deviceId, status.status
                        )
                        Logger2.info(TAG, hintStr)
                        // -1 marks "no value": it stays -1 when the status is empty, is not valid
                        // JSON, or lacks "value". For {"value":3} the level 3 is stored and
                        // emitted as 3.
                        var dayPercent: Long = -1
                        if (!TextUtils.isEmpty(buzzer_4g)) {
                            try {
                                val json = JSONObject(buzzer_4g)
                                dayPercent = json.optLong("value", -1)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                        // Only non-negative levels reach the capability store and the UI.
                        if (dayPercent > -1) {
                            CameraCapabilityUtils.setSignalLevel(mCameraInfo, dayPercent)
                            viewModel?.deviceSignalLevel?.let {
                                emitBy(it, dayPercent.toInt())
                            }
                        }
                    }
                }

            }
        }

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
                    createProfile(mCameraInfo).build()
                )
            }
        }
    }

    private var idleDialogUseCase = IdleDialogUseCase()
    private val mFullRelayDelegate = FullRelayDelegate(object : FullRelayDelegate.FullRelayCallback {
        override fun onTCPBufferAudioTalkStatusChanged(deviceId: String, isBusy: Boolean) {
            Logger2.debug(
                TAG,
                "onTCPBufferAudioTalkStatusChanged,deviceId: $deviceId, isBusy: $isBusy"
            )
            // Unlike the other device checks in this class, this match is case-sensitive.
            if (deviceId.equals(mCameraInfo.srcId, false)) {
                audioTalkBusy = isBusy
                // Runs through mHandler, so the busy flag is read when the runnable executes, not
                // when the callback fired.
                mHandler.post {
                    if (audioTalkBusy) {
                        onEndAudioTalk()
                    }
                    // Both talk menus share one flag: enabled only when talk is not busy and the
                    // device is not downloading, installing or off for an update.
                    val enable = !audioTalkBusy && !mCameraInfo.isDownloading &&
                            !mCameraInfo.isInstalling && !mCameraInfo.isOffByUpdate
                    viewModel?.operateSettingForUI?.let {
                        emitBy(it, PlayerFunctionUI(PlayerOperateMenu.AudioTalk, null, enable))
                    }
                    viewModel?.operateSettingForUI?.let {
                        emitBy(it, PlayerFunctionUI(PlayerOperateMenu.AudioTalkDuplex, null, enable))
                    }
                }
            }
        }

        override fun processP2PReachMaxClientConnection() {
            // Only a non-live session is stopped and marked Failed when the client limit is
            // reached.
            if (!isLive()) {
                mHandler.post {
                    stopPlayer()
                    playerStatusEventPost(PlayerStatus.Failed)
                }
            }
        }

        override fun quitToLogin() {
            mHandler.post {
                stopPlayer()
            }
            // Both runnables go through mHandler and this one is delayed 500 ms, so the player
            // stop runs before the .InvalidToken intent is sent.
            mHandler.postDelayed({
                s0.a_2.b(mContext).d(
                    Intent(
                        ".InvalidToken"
                    )
                )
            }, 500)
        }

        override fun setUpTimelineStartTime(time: Long) {
            // Negative times keep the previous start time; the status refresh runs either way.
            if (time > -1L) {
                startPlayTime = time
            }
            mHandler.post { startUpdateTimelineStatus() }
        }
    })


    private val timelineDateListener: TimelineDataManager.ITimelineDataListener =
        object : TimelineDataManager.ITimelineDataListener {
            // Both data-change callbacks only redraw; nothing happens when there is no timeline.
            override fun timelineEventDataChanged(noEndRecordPosition: Int) {
                timeline?.invalidate()
            }

            override fun timelineSectionDataChanged(noEndRecordPosition: Int) {
                timeline?.invalidate()
            }

            // Only section completion drives onTimelineDataCompleted; event completion and forward
            // requests need no handling here.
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
     * Kotlin runs initializers in declaration order, so this block sees every property above it
     * already set.
     */
    init {
        netCheckManager.init()
        initPlayers()
        // The listener goes to a shared message center and references this controller, keeping it
        // reachable while registered.
        CameraMessageCenter.getInstance().addListener(onCameraMessageListener)
        bindPlayerStatus()
        bindCameraSettings()
    }

    /**
     * Declared after the init block, so these initializers run only once init has finished; code
     * reached from init sees false and null here, not the values written.
     */
    private var lowPowerRefreshSDCard = true

    private var mPlayerEventTrackingStatus: LivePlayerPresent.PlayerEventTrackingStatus? =
        LivePlayerPresent.PlayerEventTrackingStatus.None

    private val lowBatteryDialogUseCase = LowBatteryDialogUseCase()

    /**
     * Reads productInfo on a background thread; the value is discarded and the task always returns
     * null.
     */
    private class GetProductInfoTask : BaseAsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            ProductInfoManager.getInstance().productInfo
            return null
        }
    }
}
