package com.arcsoft.closeli.dhlive.presenter

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import callback.BatteryCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import com.arcsoft.closeli.ProductInfoManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.presenter.usecase.BinocularZoomSettingUseCase
import com.arcsoft.closeli.dhlive.presenter.usecase.IdleDialogUseCase
import com.arcsoft.closeli.dhlive.presenter.usecase.PicFocusSettingUseCase
import com.arcsoft.closeli.dhlive.ptzTask.GetVideoDetailsTask
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.update.CheckCameraUpdateTask
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.widget.FishEyeModePopupMenu
import com.privarex.constant.BaseAsyncTask
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import app.camera.CameraChannel
import app.camera.CameraEventListener
import state.PausedRecordState
import mux.Mp4MuxProxy
import p2p.P2pClient

/**
 * Besides its LiveConfig base, this presenter takes three kinds of callbacks: player state, full
 * relay, and battery reports typed as CLXApDeviceBattery.
 */
class LivePlayerPresent : LiveConfig(), PlayerStateDelegate.PlayerStateCallback,
    FullRelayDelegate.FullRelayCallback,
    BatteryCallback<CLXApDeviceBattery> {

    /**
     * Error codes matched by value. 100015 to 100017 form one consecutive block, while 100005
     * stands apart from it.
     */
    companion object {
        const val LIVE_PLAYER = "LivePlayer"
        const val MEDIA_ERROR_MULTI_BUCKET_REQUEST_FAIL = 100015
        const val MEDIA_ERROR_MULTI_BUCKET_REQUEST_FAIL_NOT_HANDLE = 100016
        const val MEDIA_ERROR_SDCARD_PLAY_ERROR = 100017
        const val MEDIA_ERROR_TIMEOUT = 100005
    }

    /**
     * Only the side effect of loading product info matters here. The result type is Void, which
     * has no instance, so null is the only value doInBackground can return.
     */
    private class GetProductInfoTask : BaseAsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            ProductInfoManager.getInstance().getProductInfo()
            return null
        }
    }

    private var preferences: EncryptPreference? = null
    /**
     * Reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException. So lifecycleScope, viewModel, mDeviceSession and
     * mScreenRealSize must be set before any path that touches them.
     */
    private lateinit var lifecycleScope: CoroutineScope
    private lateinit var viewModel: LivePreviewViewModel

    private lateinit var mDeviceSession: CLXDeviceSession
    private var isPlayerRendering: Boolean = false
    private var rttInfo: P2pClient.RttInfo? = null

    //  云点播
    private var mGetVideoDetailsTask: GetVideoDetailsTask? = null
    private var mRequestId: String? = null

    private var warningDialog: ThemeAlertDialog? = null
    private var mAPFailDialog: ThemeAlertDialog? = null

    /**
     * These are the tracking stages for a live session and a recording playback, each with a
     * start, a buffering-finished point and an end.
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
     * This field is nullable even though the enum already has None, so a check against None does
     * not match a null value.
     */
    private var mPlayerEventTrackingStatus: PlayerEventTrackingStatus? = null
    private val TIME_LINE_NEAR_DURATION: Long

    private var dualSimPlayTimer: CountDownTimer? = null
    private var dualSimPlayTimeOut: Long? = null
    private var toSetting = false
    private var mCurrentRecord: ArchiveRecord? = null
    private var mNextPlayRecord: ArchiveRecord? = null
    private var needGetMaxCount = false


    private var bSetMuteByAudioTalk: Boolean = false
    private var setUnmuteByAudioTalk: Boolean = false

    private var mPlayerViewRatio = 0f
    private var idleDialogUseCase: IdleDialogUseCase? = null
    private var mMp4MuxProxy: Mp4MuxProxy? = null

    /**
     * The MSG_* values, with PLAY_AP_FAIL, are message codes for mHandler. They must stay distinct
     * from each other, because a Handler callback tells messages apart only by their what value.
     */
    private val MSG_UPDATE_PLAY_TIME: Int
    private val MSG_TO_SETTING_TO_STOP_PLAYER: Int
    private val BASIC_UPD_INTERVAL: Int

    private lateinit var mScreenRealSize: IntArray

    private var startPlayTime: Long = 0

    private var refreshCurrentRecordJob: Job? = null

    var mRecordBitmap: Bitmap? = null;

    var mPlayBackSpeed = 0f

    var bWaitTimelineRequest = false

    var mPlayerController: CLXPlayerController? = null

    private var audioTalkBusy = false
    private var bFromPush = false
    private var bPlayEvent = false
    private var bReleasing = false
    private var bTalking = false
    private var binocularZoomWrapper: BinocularZoomWrapper? = null
    private var checkUpdateCallback: CheckCameraUpdateTask.CheckCameraUpateCallback? = null
    private var isDoubleFinger = false
    private var isDownInSurfaceView = false
    private var isShown = false
    private var liveType: String? = null
    private var mDownX = 0f
    private var mDownY = 0f
    private var mGetProductInfoTask: GetProductInfoTask? = null
    private var mStreamSession: CameraChannel? = null
    private var mVideoHeight = 0
    private var mVideoWidth = 0
    private var msecElapsed = 0
    private var pauseByUser = false
    private var picFocusWrapper: PicFocusWrapper? = null
    private var preDistance = 0f
    /**
     * The three type arguments give the paused state a Boolean, the ArchiveRecord that was
     * playing, and a Long.
     */
    private var tempRecordWhenPaused: PausedRecordState<Boolean, ArchiveRecord, Long>? = null
    private var viewBinding: IPlayerViewBinding? = null
    private var mWakeLocker: WakeupHelper? = null
    private var mFishEyeModePopupMenu: FishEyeModePopupMenu? = null
    private var isMobileNetwork = false
    private val coverViewGroup: ViewGroup
    private val statusView: DeviceStatusCommonViewBinder
    internal val TAG: String
    private val MSG_START_PLAY_LIVE: Int
    private val MSG_START_PLAY_LIVE_DATA: Int
    private val TIME_HIDE_BAR: Long
    private val MSG_HIDE_CONTROLLER_BAR: Int
    private val MSG_SHOW_CONTROLLER_BAR: Int
    private val MSG_SHOW_REFRESH_PLAY: Int
    private val MSG_START_PLAY_TIMELINE: Int
    private val TIME_DOOR_BELL_WAKE_UP_TIMEOUT: Long
    private val MSG_TURN_ON_DEVICE_PLAY_SDCARD: Int
    private val PLAY_AP_FAIL: Int
    internal val MSG_DUAL_SIM_DIALOG: Int
    private val mFullRelayDelegate: FullRelayDelegate
    private val mHandlerCallback: Handler.Callback
    internal val mHandler: Handler
    private var lowPowerRefreshSDCard = false
    private val playerTouchListener: CLXPlayerView.ITouchListener
    private var recordListener: Mp4MuxProxy.RecordListener? = null
    private val onCameraMessageListener: CameraEventListener
    private val playerCoverTouchListener: View.OnTouchListener
    private var lastTouchDownPlayer: Long = 0
    private val viewRect: Rect
    private val viewLocation: IntArray
    private val picFocusSettingUseCase: PicFocusSettingUseCase
    private var binocularZoomSettingUseCase: BinocularZoomSettingUseCase? = null
    internal var bDoorBellTFFirstTimeline = false
    private val ptzController: PtzController
}
