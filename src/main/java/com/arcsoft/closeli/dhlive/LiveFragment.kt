/*
 * Runs the live preview screen for one camera. onCreate resolves the camera from the fragment
 * arguments and wraps it, together with the activity-scoped LivePreviewViewModel, in a
 * PlayerFunctionController. onCreateView then builds the view binding and hands the controller to
 * the player, function, service and bottom-bar presenters that fill the layout containers. After
 * that the fragment mostly relays events: lifecycle, network, EventBus and device callbacks reach
 * the controller only when they concern the same device. Orientation changes reshape the title
 * bar, window flags and player constraints. SD card status from the view model decides whether a
 * format prompt appears.
 */
package com.arcsoft.closeli.dhlive

import app.analytics.EventTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.cloud.CloudManager
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.APDeviceListActivity
import com.arcsoft.closeli.aplink.APDevicesManager
import com.arcsoft.closeli.cloudalbum.ui.CloudAlbumActivity
import com.arcsoft.closeli.database.PtzFavoriteManager
import com.arcsoft.closeli.databinding.FragmentLiveBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhlive.animator.AIDisplayEffectViewAnimator
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.controller.PlayBackMode
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.privarex.dhlive.presenter.LiveBottomFunctionUIPresenter
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionUIPresenter
import com.arcsoft.privarex.dhlive.presenter.LiveLocationPresenter
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.closeli.dhlive.presenter.LiveServiceUIPresenter
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.closeli.dhmain2.family.FamilyGroupActivity
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.eventbus.DataChangedEvent
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPDeviceProperty
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.rn.pages.RnSOSActivity
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.gotoH5ServicePage
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.hasServicePackage
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.sosServiceValid
import com.arcsoft.closeli.utils.ClickNotifier
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.privarex.dhlive.PromptFormatSDCardDialog
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.clearNetworkBind
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.formatSDCard
import com.arcsoft.closeli.utils.ex.isChineseCharacters
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.switchAPHotspot
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.FirmwareUpdaterRegistry
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v3.clsdk.model.SdcardStatusInfo
import app.devicemodel.capability
import app.devicemodel.isDrivingRecorder
import app.devicemodel.isSameDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveFragment : BaseLiveFragment() {
    val TAG = "LiveFragment"
    private lateinit var viewBinding: FragmentLiveBinding

    /**
     * Resolved through the activity's viewModels, so the fragment, its presenters and the activity
     * share one instance. Kotlin's lazy caches the first result even when it is null. The first
     * read happens in initCameraConfig from onCreate, while the activity is attached.
     */
    private val viewModel: LivePreviewViewModel? by lazy {
        activity?.let { it.viewModels<LivePreviewViewModel>().value }
    }

    /**
     * Read from the ".devicename" argument. It is passed on to the AP settings page, and it
     * becomes the AP-mode title when useRemoteDeviceName is true.
     */
    var deviceNameFromIntent: String? = null
    var useRemoteDeviceName = false
    /**
     * Set once in initCameraConfig. Device callbacks compare incoming devices against its srcId,
     * and most methods return early when it is null.
     */
    var mCameraInfo: CameraInfo? = null
    var mLivePlayerPresenter: LivePlayerPresent? = null
    var mPlayerFunctionController: PlayerFunctionController? = null
    /**
     * Created on the first map popup and reused after that. onScreenChanged dismisses it so it
     * does not stay open across an orientation change.
     */
    private var locationPresenter: LiveLocationPresenter? = null

    /**
     * Created in onCreateView only when a camera was resolved. updateTitleBar keeps its current
     * visibility in landscape and hides it in portrait.
     */
    private var tempHumiViewBinder: LiveTempHumiViewBinder? = null

    // 1: AI 显示效果开启, 0: 关闭
    var mAIDisplayEffect = 0

    /**
     * 是否需要重置player_view,和title_bar的高度
     */
    private var needResetHeight = false

    /**
     * 跳转设置页标记，暂停时传给播放控制器
     */
    private var toSetting = false

    /**
     * 防止重复进入AP设置页
     */
    private var isToAPSettings = false

    /**
     * 从NVR进入直播的透传字段
     */
    private var isLandFromNVR = false

    /**
     * The one SD card dialog currently on screen. The format prompt and the "other data" prompt
     * both assign it and both check isShowing, so only one of them appears at a time.
     */
    private var promptFormatSDCardDialog: PromptFormatSDCardDialog? = null

    /**
     * Holds the date the AI effect guide animation last played and a per-device flag recording
     * that the format prompt was answered. It is lazy because mContext is only usable once the
     * fragment is attached.
     */
    private val preferences: EncryptPreference by lazy {
        EncryptPreference.getInstance(
            mContext.applicationContext,
            "GeneralInfo"
        )
    }

    /**
     * Built with 10 and 5 * 1000 (5000). Its callback toggles the controller's video detail
     * overlay, and only title clicks on QuanZhi872 hardware feed it.
     */
    private val mClickNotifier: ClickNotifier by lazy {
        ClickNotifier(10, 5 * 1000) {
            mPlayerFunctionController?.onToggleVideoDetailsInfo()
        }
    }

    /**
     * Holds the pending delayed timeline task. onTimelineScrolling launches one only while this is
     * null, and onTimelineScrollEnd cancels it and stores a new one.
     */
    var job: Job? = null

    /**
     * The network listener and the EventBus subscription registered here are removed in onDestroy.
     * initCameraConfig may finish the activity, but onCreateView still runs, and the camera null
     * checks there keep it from building views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NetworkManager.addListener(this)
        EventBus.getDefault().register(this)
        initCameraConfig()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DataChangedEvent) {
        // Only the two event types below are handled; every other DataChangedEvent is ignored.
        when (event.eventType) {
            // EVENT_CLOSE_PLAYER
            10 -> {
                Logger2.w(TAG, "receive eventbus : EVENT_CLOSE_PLAYER, isFinishing:${activity?.isFinishing}")
                // Skips the pause while the activity is finishing. The controller always gets
                // false here, never the toSetting flag that onPause passes.
                if (activity?.isFinishing == false) {
                    mPlayerFunctionController?.onPlayerPause(false)
                }
            }

            // EVENT_CLOSE_PLAYER_ACTIVITY
            11 -> {
                Logger2.w(TAG, "receive eventbus : EVENT_CLOSE_PLAYER_ACTIVITY")
                activity?.finish()
            }
        }
    }

    /**
     * The binding must be inflated before anything else because viewBinding is lateinit and every
     * later step reads it. The device event collection runs on the fragment's lifecycleScope, so
     * it stops when the fragment is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentLiveBinding.inflate(layoutInflater, container, false)
        mCameraInfo?.run {
            tempHumiViewBinder = LiveTempHumiViewBinder(
                viewBinding.liveHeader.findViewById<View>(R.id.temperature_and_humidity),
                this
            )
        }
        initViews()
        DeviceEventDispatcher.collectAllEvent(lifecycleScope, this@LiveFragment)
        requestDeviceConfigAndStatus()
        setupSOSPackageListener()
        return viewBinding.root
    }

    /**
     * Loads the camera's settings and SD card event calendar, and watches the SD card status.
     */
    private fun requestDeviceConfigAndStatus() {
        // AP-mode devices skip the cloud settings, the calendar query and the SD card status watch
        // entirely.
        val deviceInfo = mCameraInfo
        if (deviceInfo == null || deviceInfo.isApMode) return

        // The fragment's lifecycleScope is used, so these loads end with this fragment. If the
        // host is not a ComponentActivity, nothing is requested.
        if (mActivity !is ComponentActivity) return
        val exceptionHandler = GlobalCoroutineExceptionHandler
        // Each load is its own coroutine, so the three run concurrently without waiting on each
        // other. GlobalCoroutineExceptionHandler receives any failure they do not catch.
        lifecycleScope.launch(Dispatchers.Default + exceptionHandler) {
            viewModel?.initCameraSupportAndSetting(deviceInfo)
        }
        lifecycleScope.launch(Dispatchers.Default + exceptionHandler) {
            viewModel?.initCameraSupportAndSettingV2(deviceInfo)
        }
        lifecycleScope.launch(Dispatchers.Default + exceptionHandler) {
            viewModel?.getSdcardEventCalendar(deviceInfo)
        }
        // Status is collected on Default and then switched to Main.immediate, because
        // onSdCardStatusRefresh shows dialogs. The immediate dispatcher runs at once when the
        // collector is already on the main thread.
        viewModel?.sdcardStatus?.collect(lifecycleScope, Dispatchers.Default) { info ->
            withContext(Dispatchers.Main.immediate) {
                viewModel?.let { onSdCardStatusRefresh(it, deviceInfo, info) }
            }
        }
    }

    /**
     * Two paths. On QuanZhi872 hardware the format is launched fire-and-forget on the fragment
     * scope and a toast appears at once, with no progress circle and no status refresh here. On
     * other hardware a progress circle stays up while the format and refreshSDCardStatus run on
     * Default, and the function suspends until both finish. Callers dismiss their dialog only
     * after this returns.
     */
    private suspend fun formatSDCard(sourceViewModel: LivePreviewViewModel, cameraInfo: CameraInfo) {
        if (HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo.dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            lifecycleScope.launch(Dispatchers.Default + GlobalCoroutineExceptionHandler) {
                activity?.let {
                    cameraInfo.formatSDCard(it) {}
                }
            }
            ToastUtils.showShort(R.string.formatting_sdcard_toast)
        } else {
            SystemUtils.showProgressCircle(mActivity)
            withContext(Dispatchers.Default) {
                activity?.let {
                    cameraInfo.formatSDCard(it) {}
                }
                sourceViewModel.refreshSDCardStatus(cameraInfo)
            }
            SystemUtils.hideProgressCircle()
        }
    }

    /**
     * Arguments carry the lookup keys. ".src" identifies the device and ".CHANNEL_NO" its channel,
     * with Int.MIN_VALUE when absent. A non-empty ".AP_KEY3" switches the lookup to the AP device
     * registry.
     */
    private fun initCameraConfig() {
        Logger2.d(TAG, "initCameraConfig")
        val arg = arguments
        deviceNameFromIntent = arg?.getString(".devicename")
        useRemoteDeviceName = arg?.getBoolean(".useRemoteDeviceName", false) == true
        val aPKey3 = arg?.getString(".AP_KEY3")
        // TextUtils.isEmpty is true for null as well, so a missing AP key takes the DeviceManager
        // branch.
        mCameraInfo = if (!TextUtils.isEmpty(aPKey3)) {
            APDevicesManager.getInstance().findDevice(arg?.getString(".src"))
        } else {
            DeviceManager.getInstance().findCamera(
                arg?.getString(".src"),
                arg?.getInt(".CHANNEL_NO", Int.MIN_VALUE) ?: Int.MIN_VALUE
            )
        }
        // Finishing does not stop the fragment lifecycle at once. Everything after this point must
        // tolerate a null mCameraInfo.
        if (mCameraInfo == null) {
            activity?.finish()
            return
        }
        // The controller is created only when the view model exists. It registers this fragment as
        // its callback target, which is how the go-to and screen callbacks below get invoked.
        viewModel?.let {
            mPlayerFunctionController = PlayerFunctionController(
                mCameraInfo!!,
                it
            ).also {
                it.addPlayerFunctionCallback(this)
            }
        }
        activity?.let {
            mPlayerFunctionController?.initTimeline(it)
        }
        // The status bar colour follows the title bar scheme: black for fisheye cameras, white
        // otherwise.
        ScreenUtils.setWindowStatusBarColor(
            getActivity(), if (mCameraInfo?.isFishEyeCamera == true)
                R.color.clr_black else R.color.clr_white
        )
    }

    /**
     * Init views.
     */
    private fun initViews() {
        // Without an activity or a camera the method returns before any listener or presenter is
        // set up.
        val fragmentActivity = activity ?: return
        val cameraInfo = mCameraInfo ?: return
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.btnSettings.onClick { onSettingPress() }
        viewBinding.btnSettings.setImageResource(
            when {
                // Fisheye and gun-ball cameras share the fisheye settings icon, which matches the
                // dark title bar that updateTitleBar gives them.
                mCameraInfo?.isFishEyeCamera == true -> R.drawable.ico_setting_fisheye
                mCameraInfo?.isGunBall == true -> R.drawable.ico_setting_fisheye
                else -> R.drawable.ico_setting
            }
        )

        mCameraInfo?.run {
            // A privately shared device gets a share badge drawn at the end of the title text.
            if (isPrivateShare) {
                viewBinding.txtTitleName.compoundDrawablePadding = SizeUtils.dp2px(6f)
                viewBinding.txtTitleName.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ResourcesCompat.getDrawable(
                        resources,
                        R.mipmap.icn_live_title_from_share,
                        null
                    ),
                    null
                )
            }
        }

        cameraInfo.let {
            // Starts the red dot in its portrait state. The player area is pushed below the title
            // bar until setUpPlayerViewParams and updatePortraitViewHeight recompute its
            // constraints.
            updateUpdateRedHot(it, false)
            // Init player view height.
            val layoutParams = viewBinding.flPlayerArea.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = resources.getDimension(R.dimen.titleBar_height).toInt()
            viewBinding.flPlayerArea.layoutParams = layoutParams
            viewBinding.txtTitleName.text = it.getName(context, R.string.nvr_channel_title)
            viewBinding.txtTitleName.onClick(0L) {
                // With collectIFrameNetCheck enabled, a title click also adds the net check view
                // to the player presenter.
                if (AppSetting.collectIFrameNetCheck) {
                    mLivePlayerPresenter?.netCheckManager?.addViewIfNot()
                }
                // 多次点击标题切换视频详情信息
                if (HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo.dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
                    mClickNotifier.onClick()
                }
            }
            // 0.5625 is 9/16. setUpPlayerViewParams turns it into the dimension ratio string
            // "w,0.5625".
            setUpPlayerViewParams(0.5625f)
        }
        updateTitleBar()

        // fragmentActivity.viewModels returns the same activity-scoped instance as viewModel. The
        // cloud service state is recorded as it was when the live page was entered.
        val previewViewModel = fragmentActivity.viewModels<LivePreviewViewModel>().value
        previewViewModel.hasCloudServiceWhenFirstEnterLive = cameraInfo.hasAvailableCloudService()

        // The function presenter must be built first because LivePlayerPresent takes its
        // statusViewBinder. The bottom presenter relies on mLivePlayerPresenter being assigned
        // just above it, which is why the non-null assertion there holds.
        val functionPresenter = LiveFunctionUIPresenter(fragmentActivity, previewViewModel, cameraInfo, viewBinding.flPlayerFunctionArea, mPlayerFunctionController, lifecycleScope) { onSimCardSwitchClick() }
        mLivePlayerPresenter = LivePlayerPresent(
            fragmentActivity,
            lifecycleScope,
            previewViewModel,
            cameraInfo,
            viewBinding.flPlayerArea,
            viewBinding.flPlayerFunctionArea,
            functionPresenter.statusViewBinder,
            mPlayerFunctionController
        )

        //Service
        LiveServiceUIPresenter(fragmentActivity, cameraInfo, viewBinding.flPlayerServiceArea, mPlayerFunctionController).bindLifecycle(fragmentActivity.lifecycleScope)

        //Function
        LiveBottomFunctionUIPresenter(fragmentActivity, previewViewModel, cameraInfo, viewBinding.flFunctionArea, mLivePlayerPresenter!!, mPlayerFunctionController)

        // startTimeLine stays -1 unless the arguments carry a usable event time. That -1 is what
        // the controller receives when there is nothing to play back.
        var startTimeLine = -1L
        var isRealTime = false
        val argument = arguments
        if (argument != null) {
            val isOpenDoorbellWakeup = argument.getBoolean(".OpenDoorbellWakeup", false)
            // isRealTime is true only when ".startresult" equals 1. It is only used in the log
            // line.
            isRealTime = argument.getInt(".startresult", -1) == 1
            isLandFromNVR = argument.getBoolean(".SCREEN_LANDSCAPE_FROMNVR", false)
            // Whenever arguments exist, the page opens in portrait regardless of the caller.
            getActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val isFromAI = argument.getBoolean(".player_go_is_from_ai", false)
            startTimeLine = argument.getLong(".EventStartTime", -1L)
            Logger2.d(
                TAG,
                "LiveFragment#initViews- mCameraInfo=$mCameraInfo, isFromWakeup=$isOpenDoorbellWakeup" +
                        ", isFromNotification=$isRealTime, startTimeLine=$startTimeLine, isFromAI=$isFromAI"
            )

            mCameraInfo?.let { cameraInfo ->
                // 1: 云端回放, 2: SD卡回放
                val playMode = argument.getInt(".PlayMode", 1)
                val fromNvr = argument.getBoolean(".FROM_NVR", false)
                // From an NVR, the event time is dropped only for cloud playback without cloud
                // service. From elsewhere and not from AI, it is dropped when cloud service is
                // unavailable or for a G4 IoT camera that is not privately shared. From AI it is
                // always kept at this step.
                startTimeLine = when {
                    fromNvr -> {
                        if (cameraInfo.isCloudServiceNotAvailable && playMode == 1) -1L else startTimeLine
                    }
                    !isFromAI -> {
                        if (cameraInfo.isCloudServiceNotAvailable || (cameraInfo.isG4IOTCamera && !cameraInfo.isPrivateShare)) -1L else startTimeLine
                    }
                    else -> startTimeLine
                }
                Logger2.d(TAG, "LiveFragment#initViews- playMode=$playMode,fromNvr=$fromNvr, startTimeLine=$startTimeLine")

                viewModel?.setPlayBackSDCardMode(playMode == 2)
                // Event times in the future or within the last 30 s fall back to live. Example:
                // now = 1,000,000 ms, start = 980,000 ms; 980,000 > 970,000, so startTimeLine
                // becomes -1.
                if (startTimeLine > System.currentTimeMillis() - 30 * 1000) {
                    startTimeLine = -1L
                }
                // An AI entry on a device without cloud service is forced to SD card playback.
                // Otherwise the SD card flag is cleared and the emitted mode follows playMode: 1
                // gives CLOUD, anything else gives SDCARD.
                if (startTimeLine > 0) {
                    Logger2.d(TAG, "LiveFragment#initViews- isFromAI=$isFromAI")
                    if (isFromAI && cameraInfo.isCloudServiceNotAvailable) {
                        Logger2.d(TAG, "LiveFragment#initViews- isFromAI play sdcard")
                        viewModel?.setPlayBackSDCardMode(true)
                        mPlayerFunctionController?.playBackMode?.emitBy(PlayBackMode.SDCARD)
                    } else {
                        Logger2.d(TAG, "LiveFragment#initViews- play cloud")
                        viewModel?.setPlayBackSDCardMode(false)
                        val mode = if (playMode == 1) {
                            PlayBackMode.CLOUD
                        } else {
                            PlayBackMode.SDCARD
                        }
                        Logger2.d(TAG, "LiveFragment#initViews- emit playbackMode=$mode")
                        mPlayerFunctionController?.playBackMode?.emitBy(mode)
                    }
                }
            }

            // Runs for every non-null argument bundle, so the controller also receives -1 when the
            // entry falls back to live.
            mPlayerFunctionController?.setStartTimeLine(startTimeLine)
        }

        val argument2 = arguments
        if (argument2 != null) {
            val isGoPtz = argument2.getBoolean(".player_go_ptz", false)
            Logger2.d(TAG, "LiveFragment#initViews- isGoPtz=$isGoPtz")
            // The PTZ tab flag is emitted even when false, so the controller always gets an
            // initial value.
            mPlayerFunctionController?.goPtzTab?.emitBy(isGoPtz)
        }

        // The guide text uses 10 sp for Chinese and 9 sp for other languages.
        viewBinding.smartFilteringGuide.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isChineseCharacters()) 10f else 9f)
        viewBinding.smartFilteringGuide.onClick {
            // The click is logged before the SmartFiltering H5 service page opens for this device.
            CLGPManager.getInstance().send("eventLog", CLGPDeviceProperty(mCameraInfo?.srcId ?: ""), "CardStorage", "SmartFilteringGuide", "Event")
            mCameraInfo?.apply {
                ServicePackageType.SmartFiltering.gotoH5ServicePage?.invoke(viewBinding.root.context, srcId, 62)
            }
        }
    }

    private fun onSdCardStatusRefresh(
        sourceViewModel: LivePreviewViewModel,
        cameraInfo: CameraInfo,
        sdcardStatusInfo: SdcardStatusInfo?
    ) {
        // The format-required state takes priority over the other-documents flag. A null status
        // info shows nothing.
        when {
            // 4: SD卡需要格式化
            sdcardStatusInfo?.status == 4 -> {
                showPromptFormatSDCardDialog(sourceViewModel, cameraInfo)
            }
            sdcardStatusInfo?.otherDocumentsFlag == 1 -> {
                showSDCardHasOtherDataDialog(sourceViewModel, cameraInfo)
            }
        }
    }

    /**
     * Opens the device settings page.
     */
    private fun onSettingPress() {
        // AP mode opens a ContentActivity page. isToAPSettings, cleared in onResume, blocks repeat
        // taps until the user returns. Non-AP low-power devices go to DHSettingActivity and set
        // toSetting so the following onPause tells the controller why it is pausing. Other devices
        // use the JumpUitl settings intent with the cloud token.
        val deviceInfo = mCameraInfo ?: return
        if (deviceInfo.isApMode) {
            if (isToAPSettings) return
            isToAPSettings = true
            val intent = Intent()
            intent.putExtra(".fragmentType", 7)
            intent.putExtra(".src", deviceInfo.srcId)
            intent.putExtra(".devicename", deviceNameFromIntent)
            intent.putExtra(".useRemoteDeviceName", useRemoteDeviceName)
            intent.setClass(mContext, ContentActivity::class.java)
            startActivity(intent)
        } else {
            EventTracker.getInstance().onEvent(mContext, "1_Video_CameraSettings")
            val aIntent: Intent
            if (deviceInfo.isLowPower) {
                aIntent = Intent()
                aIntent.putExtra(".src", deviceInfo.srcId)
                aIntent.setClass(mContext, DHSettingActivity::class.java)
                aIntent.putExtra(".CHANNEL_NO", deviceInfo.channelNo)
                toSetting = true
            } else {
                aIntent = JumpUitl.createSettingIntent(
                    mContext,
                    deviceInfo.srcId,
                    CloudManager.getInstance().getToken(),
                    deviceInfo.channelNo
                )
            }
            startActivity(aIntent)
        }
    }

    /**
     * The purchase page is started for a result. A successful purchase comes back through
     * onActivityResult under REQ_SDCARD_PURCHASE.
     */
    override fun goToPurchaseActivity() {
        mCameraInfo?.let { cameraInfo ->
            startActivityForResult(
                Jump2PayUtil.createIntent(
                    mContext,
                    cameraInfo.srcId,
                    cameraInfo.channelNo,
                    0
                ), REQ_SDCARD_PURCHASE
            )
        }
    }

    override fun goToShareActivity() {
        mCameraInfo?.let { cameraInfo ->
            startActivity(
                JumpUitl.createShareIntent(
                    mContext,
                    cameraInfo.srcId,
                    cameraInfo.channelNo,
                    CloudManager.getInstance().getToken()
                )
            )
        }
        // Like the other go-to callbacks, this reports the menu item as enabled to the controller
        // once the page has been requested.
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SHARE, true)
    }

    override fun goToSettingNotifyActivity() {
        mCameraInfo?.let { cameraInfo ->
            val aIntent =
                if (cameraInfo.isLowPower) {
                    // The low-power branch marks toSetting, like onSettingPress, but sends the
                    // channel as a String rather than an Int.
                    toSetting = true
                    Intent().putExtra(".src", cameraInfo.srcId)
                        .putExtra(".CHANNEL_NO", cameraInfo.channelNo.toString())
                        .putExtra(".TO_NOTIFY", true)
                        .setClass(mContext, DHSettingActivity::class.java)
                } else {
                    JumpUitl.createSettingNotifyIntent(
                        mContext,
                        cameraInfo.srcId,
                        cameraInfo.channelNo,
                        CloudManager.getInstance().getToken()
                    )
                }
            CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(0), "MessagePush", "MessagePushClick", "Event")
            startActivity(aIntent)
        }
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_MESSAGE_NOTIFY, true)
    }

    override fun goToRecordedVideosActivity() {
        val intent = Intent()
        // The two album entry points open the same CloudAlbumActivity and differ only by the
        // ".ALBUM_TYPE" value. The local album also receives the AP flag.
        intent.putExtra(".src", mCameraInfo?.srcId)
            .putExtra(".ALBUM_TYPE", 901)
            .setClass(mContext, CloudAlbumActivity::class.java)
        startActivity(intent)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CLOUD_ALBUM, true)
    }

    override fun goToLocalAlbumActivity() {
        val intent = Intent(mContext, CloudAlbumActivity::class.java)
        intent.putExtra(".ALBUM_TYPE", 902)
        intent.putExtra(".IS_AP_MODE", mCameraInfo?.isApMode)
        startActivity(intent)
    }

    override fun goToFamilyGroupActivity() {
        super.goToFamilyGroupActivity()
        mCameraInfo?.let { info ->
            val intent = Intent(activity, FamilyGroupActivity::class.java)
                .putExtra(".src", info.srcId)
            startActivity(intent)
        }
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FACE, true)
    }

    override fun goToPipActivity() {
        super.goToPipActivity()
        mCameraInfo?.let { info ->
            val intent = Intent(activity, PlayerInPlayerActivity::class.java)
                .putExtra(".src", info.srcId)
            startActivity(intent)
        }
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_PIP, true)
    }

    /**
     * AP mode only refreshes the title. NOTEXIST finishes the page unless the device is privately
     * shared. A single-item DB update refreshes the title and the controller. A SERVER list
     * refreshes the controller only when it contains this camera.
     */
    override fun notifyDeviceChange(cameraInfoList: MutableList<CameraInfo>?, src: CameraListSource?) {
        super.notifyDeviceChange(cameraInfoList, src)
        if (mCameraInfo?.isApMode == true) {
            viewBinding.txtTitleName.text = if (useRemoteDeviceName) deviceNameFromIntent else mCameraInfo?.name
        } else if (src == CameraListSource.NOTEXIST) {
            if (mCameraInfo?.isPrivateShare != true) {
                activity?.finish()
            }
        } else if (cameraInfoList?.size == 1 && src == CameraListSource.DB) {
            viewBinding.txtTitleName.text = mCameraInfo?.name
            mPlayerFunctionController?.notifyDeviceChange()
        } else if (src == CameraListSource.SERVER) {
            if (mCameraInfo != null && cameraInfoList?.contains(mCameraInfo) == true) {
                mPlayerFunctionController?.notifyDeviceChange()
            }
        }
    }

    /**
     * Returns if the fragment is detached or its activity is finishing. A gun-ball camera always
     * uses a square "w,1:1" ratio in portrait instead of the multiplier.
     */
    override fun setUpPlayerViewParams(viewHeightMultiplier: Float) {
        super.setUpPlayerViewParams(viewHeightMultiplier)
        if (!isAdded || getActivity() == null || requireActivity().isFinishing) return
        var aspectRatio: String? = "w,$viewHeightMultiplier"
        mCameraInfo?.let {
            if (it.isGunBall) {
                aspectRatio = "w,1:1"
            }
        }
        val params = viewBinding.flPlayerArea.layoutParams as ConstraintLayout.LayoutParams
        val functionParams = viewBinding.flPlayerFunctionArea.layoutParams as ConstraintLayout.LayoutParams
        // Adapt for video, and update.
        if (mPlayerFunctionController?.isLand == true) {
            params.topMargin = 0
            params.bottomToBottom = 0
            params.dimensionRatio =
                if (mCameraInfo?.isSupportDeviceBinocularZoom == true) "w," + (1 / viewHeightMultiplier) else null
            functionParams.bottomToBottom = R.id.fl_player_area
            functionParams.height = 0
            viewBinding.flPlayerArea.requestLayout()
            viewBinding.flPlayerFunctionArea.requestLayout()
        } else {
            params.dimensionRatio = aspectRatio
            mCameraInfo?.let {
                // The post and the extra 500 ms delay let layout settle before the back button's
                // screen position is read. A negative Y is clamped to 0.
                viewBinding.ivBack.post {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        val location = IntArray(2)
                        viewBinding.ivBack.getLocationOnScreen(location)
                        var ivY = location[1]
                        if (ivY <= 0) {
                            ivY = 0
                        }

                        // -1 is ConstraintLayout's UNSET and -2 is WRAP_CONTENT. Orientation is
                        // checked again because it may have changed during the delay. Fisheye and
                        // gun-ball cameras take the back button's Y as their top margin; other
                        // cameras are anchored below the back button.
                        params.bottomToBottom = -1
                        if (mPlayerFunctionController?.isLand == false) {
                            if (!it.isFishEyeCamera && !it.isGunBall) {
                                params.topToBottom = R.id.iv_back
                            } else {
                                params.topMargin = ivY
                            }
                        } else {
                            params.topToBottom = -1
                        }
                        functionParams.bottomToBottom = -1
                        functionParams.height = -2
                        viewBinding.flPlayerArea.requestLayout()
                        viewBinding.flPlayerFunctionArea.requestLayout()
                    }, 500)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing both flags lets the settings buttons work again and keeps the next pause from
        // being reported as a settings trip.
        isToAPSettings = false
        toSetting = false
        // liveViewDeviceID marks which device is on screen while resumed; onPause clears it.
        AppSetting.liveViewDeviceID = mCameraInfo?.srcId
        mPlayerFunctionController?.onPlayerResume()

        viewBinding.txtTitleName.text = mCameraInfo?.getName(context, R.string.nvr_channel_title)

        mCameraInfo?.run {
            // The temperature and humidity task starts only for devices whose capability supports
            // settings. onPause stops it.
            if (isSettingSupport(capability)) {
                TempHumiTask.startUpdateCameraTempHumi(arrayListOf(this))
            }
        }
        // The AI effect state is recomputed on every resume, so a service package bought elsewhere
        // shows up on return.
        initAIDisplayEffectView()
    }

    override fun onPause() {
        super.onPause()
        AppSetting.liveViewDeviceID = null
        // toSetting tells the controller whether this pause comes from opening the low-power
        // settings or SIM page.
        mPlayerFunctionController?.onPlayerPause(toSetting)
        TempHumiTask.stop()
    }

    /**
     * The smart filtering guide is shown only when every check passes. The device must not be
     * privately shared, must lack the SmartFiltering package, must support it, and must be playing
     * from SD card. The user must not be an upper account, and AP mode must be exactly false.
     */
    override fun onTimelineScrolling() {
        super.onTimelineScrolling()

        val cameraInfo = mCameraInfo
        if (cameraInfo == null || cameraInfo.isPrivateShare) {
            return
        }
        if (hasServicePackage(cameraInfo, ServicePackageType.SmartFiltering)) {
            return
        }
        val isSupport = ServicePackageType.SmartFiltering.supportOnDevice?.invoke(cameraInfo)
        if (isSupport != true) {
            return
        }
        if (viewModel?.isPlayWithSDCard(mCameraInfo) != true) {
            return
        }

        if (AppSetting.isUpperAccount) {
            return
        }
        // The != false test also returns when the camera or its AP flag is null.
        if (mCameraInfo?.isApMode != false) {
            return
        }
        viewBinding.smartFilteringGuide.visibility = View.VISIBLE
        // Once any job exists, further scroll calls do not launch another 10 s task.
        if (job == null) {
            job = lifecycleScope.launch(Dispatchers.Default) {
                delay(10000)
                withContext(Dispatchers.Main) {
                    onTimelineScrollingUi()
                }
            }
        }
    }

    private fun onTimelineScrollingUi() {
        viewBinding.smartFilteringGuide.isVisible = false
    }

    override fun onTimelineScrollEnd() {
        super.onTimelineScrollEnd()

        // Any pending task is cancelled and replaced with a 5 s one. job is therefore non-null
        // afterwards, and later onTimelineScrolling calls skip their own launch.
        job?.cancel()
        job = lifecycleScope.launch(Dispatchers.Default) {
            delay(5000)
            withContext(Dispatchers.Main) {
                onTimelineScrollEndUi()
            }
        }
    }

    private fun onTimelineScrollEndUi() {
        viewBinding.smartFilteringGuide.isVisible = false
    }

    /**
     * Two notions of landscape are used. The styling (background, back icon, text colours) applies
     * to real landscape and also to fisheye or gun-ball cameras in portrait. Font sizes follow
     * only the controller's isLand. In landscape the settings button hides and the temperature
     * view keeps its current visibility.
     */
    private fun updateTitleBar() {
        var isLand = false
        if (mPlayerFunctionController?.isLand == true) {
            viewBinding.liveHeader.setBackgroundResource(R.drawable.bg_live_landscape_title_bar)
            viewBinding.btnSettings.visibility = View.GONE
            tempHumiViewBinder?.setVisibility(if (tempHumiViewBinder?.isShown == true) View.VISIBLE else View.GONE)
            isLand = true
        } else {
            mCameraInfo?.let {
                isLand = it.isFishEyeCamera || it.isGunBall
                if (isLand) {
                    viewBinding.liveHeader.setBackgroundResource(R.drawable.bg_live_landscape_title_bar)
                } else {
                    viewBinding.liveHeader.setBackgroundColor(
                        mContext.resources.getColor(R.color.clr_white)
                    )
                }
            }
            viewBinding.btnSettings.visibility = View.VISIBLE
            tempHumiViewBinder?.setVisibility(View.GONE)
        }

        viewBinding.ivBack.setImageResource(
            if (isLand) R.drawable.ref_nav_back_black_style
            else R.drawable.ref_nav_back
        )
        viewBinding.txtTitleName.setTextColor(
            mContext.resources.getColor(
                if (isLand) R.color.clr_white
                else R.color.theme_txt_standard
            )
        )
        viewBinding.txtTitleName.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, if (mPlayerFunctionController?.isLand == true) {
                14f
            } else {
                16f
            }
        )
        viewBinding.txtTitleTime.setTextColor(
            mContext.resources.getColor(
                if (isLand) R.color.clr_white
                else R.color.theme_txt_disable
            )
        )
        viewBinding.txtTitleTime.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, if (mPlayerFunctionController?.isLand == true) {
                12f
            } else {
                10f
            }
        )
        // The SOS icon is refreshed on every title bar update; deviceId comes from the base
        // fragment.
        setSosIcon(mContext, mCameraInfo, deviceId, viewBinding.ivSos)
    }

    override fun updatePlayerTime(timestamp: Long?, timeText: String?, orientationIcons: IntArray?) {
        // INVISIBLE keeps the time line's space, so the title does not shift when the text
        // empties.
        viewBinding.txtTitleTime.visibility = if (TextUtils.isEmpty(timeText)) View.INVISIBLE else View.VISIBLE
        viewBinding.txtTitleTime.text = timeText
        // A null icon array clears the left drawables; otherwise the icons are spread into
        // setLeftDrawables.
        orientationIcons?.apply {
            viewBinding.txtTitleTime.setLeftDrawables(*this)
        } ?: viewBinding.txtTitleTime.clearLeftDrawables()
    }

    private fun updateUpdateRedHot(cameraInfo: CameraInfo?, isLand: Boolean) {
        val binding = viewBinding
        cameraInfo?.let {
            // The red dot shows only for an online, non-shared device that has an update, is not
            // downloading, installing or off for update, and only in portrait.
            binding.redHot.visibility = if (
                it.isPrivateShare == true ||
                it.isOnline == false ||
                it.isHaveUpdate == false ||
                it.isDownloading == true ||
                it.isInstalling == true ||
                it.isOffByUpdate == true ||
                isLand == true
            ) View.GONE else View.VISIBLE
        }
    }

    override fun onScreenChanged(isLand: Boolean) {
        super.onScreenChanged(isLand)
        updateTitleBar()
        // The bottom function area is hidden in landscape, where the player fills the screen.
        viewBinding.flFunctionArea.visibility = if (isLand) View.GONE else View.VISIBLE
        locationPresenter?.dismiss()
        if (isLand) {
            // Landscape switches to fullscreen with no layout limits so the video can draw under
            // the system bars. Portrait restores the normal window and asks for a light status
            // bar, meaning dark icons over the white header.
            activity?.window?.apply {
                this.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                this.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                this.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                this.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        } else {
            activity?.window?.apply {
                this.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                this.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                this.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                this.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
        }
        updateHeaderHeight(isLand)
    }

    /**
     * The work is posted so it runs after the current layout and can be dropped if the fragment
     * detached meanwhile. The header is 48 dp, plus the status bar height as height and top
     * padding in portrait on API levels above M. Example: density 3 and a 72 px status bar give
     * 216 px with 72 px padding in portrait, and 144 px with none in landscape.
     */
    private fun updateHeaderHeight(isLand: Boolean) {
        viewBinding.root.post {
            if (!isAdded || context == null || view == null) {
                return@post
            }
            val statusBarHeight = BarUtils.getStatusBarHeight()
            val density = SystemUtils.getDeviceDensity(mContext)
            Logger2.d(TAG, "statusBarHeight is $statusBarHeight")
            viewBinding.liveHeader.run {
                layoutParams = layoutParams.apply {
                    height = (48 * density).toInt() +
                            (if (!isLand && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) statusBarHeight else 0)
                }
                setPadding(0, if (!isLand && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) statusBarHeight else 0, 0, 0)

                // The one-shot global layout listener removes itself before correcting the header
                // from the back button's measured position.
                viewBinding.root.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (context == null) return
                            viewBinding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            updatePortraitViewHeight(isLand)
                        }
                    })

                if (!isLand) {
                    mActivity?.let { BarUtils.setStatusBarLightMode(it, true) }
                }
            }
        }
    }

    /**
     * Corrects the header once the back button's actual screen Y is known. If the button sits
     * below the status bar, the window already reserves that space, so the header drops the extra
     * status bar padding. If it sits at 0, content is drawn under the status bar, so the header
     * and the player's top margin add it. Values in between change nothing.
     */
    private fun updatePortraitViewHeight(isLand: Boolean) {
        if (!isAdded || context == null || view == null) {
            return
        }

        if (!isLand) {
            val location = IntArray(2)
            viewBinding.ivBack.getLocationOnScreen(location)
            val ivY = location[1]
            val statusBarHeight = BarUtils.getStatusBarHeight()

            if (ivY > statusBarHeight) {
                viewBinding.liveHeader.layoutParams.height =
                    (48 * SystemUtils.getDeviceDensity(mContext)).toInt()
                viewBinding.liveHeader.setPadding(0, 0, 0, 0)
                viewBinding.liveHeader.requestLayout()
                needResetHeight = true
                mCameraInfo?.let { cameraInfo ->
                    val params = viewBinding.flPlayerArea.layoutParams as ConstraintLayout.LayoutParams
                    val functionParams = viewBinding.flPlayerFunctionArea.layoutParams as ConstraintLayout.LayoutParams
                    // Fisheye and gun-ball cameras keep a 0 top margin because
                    // setUpPlayerViewParams positions them with the back button's Y instead.
                    params.topMargin = if (!cameraInfo.isFishEyeCamera && !cameraInfo.isGunBall)
                        resources.getDimension(R.dimen.titleBar_height).toInt() else 0
                    params.bottomToBottom = -1
                    functionParams.bottomToBottom = -1
                    functionParams.height = -2
                    viewBinding.flPlayerArea.requestLayout()
                    viewBinding.flPlayerFunctionArea.requestLayout()
                }
            } else if (ivY == 0) {
                viewBinding.liveHeader.layoutParams.height =
                    (48 * SystemUtils.getDeviceDensity(mContext)).toInt() + BarUtils.getStatusBarHeight()
                viewBinding.liveHeader.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
                viewBinding.liveHeader.requestLayout()
                needResetHeight = true
                mCameraInfo?.let { cameraInfo ->
                    val params = viewBinding.flPlayerArea.layoutParams as ConstraintLayout.LayoutParams
                    val functionParams = viewBinding.flPlayerFunctionArea.layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = if (!cameraInfo.isFishEyeCamera && !cameraInfo.isGunBall)
                        resources.getDimension(R.dimen.titleBar_height).toInt() + BarUtils.getStatusBarHeight() else 0
                    params.bottomToBottom = -1
                    functionParams.bottomToBottom = -1
                    functionParams.height = -2
                    viewBinding.flPlayerArea.requestLayout()
                    viewBinding.flPlayerFunctionArea.requestLayout()
                }
            }
        }
    }

    /**
     * This callback and the device callbacks after it act only when the event's srcId matches this
     * camera via isSameDevice; events for other devices are ignored.
     */
    override fun turnOnDevice(cameraInfo: CameraInfo?) {
        super.turnOnDevice(cameraInfo)
        if (mCameraInfo?.isSameDevice(cameraInfo?.srcId) == true) {
            mPlayerFunctionController?.onTurnOnOff(true)
        }
    }

    override fun turnOffDevice(cameraInfo: CameraInfo?) {
        super.turnOffDevice(cameraInfo)
        if (mCameraInfo?.isSameDevice(cameraInfo?.srcId) == true) {
            mPlayerFunctionController?.onTurnOnOff(false)
        }
    }

    override fun onLineDevice(cameraInfo: CameraInfo?, source: Any?) {
        super.onLineDevice(cameraInfo, source)
        if (mCameraInfo?.isSameDevice(cameraInfo?.srcId) == true) {
            mPlayerFunctionController?.onDeviceOnline()
        }
    }

    override fun offLineDevice(cameraInfo: CameraInfo?, isByUpgrading: Boolean) {
        super.offLineDevice(cameraInfo, isByUpgrading)
        if (mCameraInfo?.isSameDevice(cameraInfo?.srcId) == true) {
            mPlayerFunctionController?.onDeviceOffline()
        }
    }

    override fun removeDevice(srcId: String?, name: String?, isDeviceDeleted: Boolean) {
        super.removeDevice(srcId, name, isDeviceDeleted)
        // The alert appears only when the device was actually deleted. Confirming it finishes the
        // live page.
        if (isDeviceDeleted && mCameraInfo?.isSameDevice(srcId) == true) {
            UIApiUtils.createAlertBuilder(activity).apply {
                setMessage(R.string.sharing_relationship_has_been_terminated)
                setPositiveButton(R.string.common_btn_ok) { dialog, _ ->
                    dialog.dismiss()
                    activity?.finish()
                }
            }.create()
                .show()
        }
    }

    /**
     * Reconnect and loss go straight to the controller. On loss, an AP-mode session also restarts
     * APDeviceListActivity with CLEAR_TOP and finishes this activity.
     */
    override fun onNetworkStatusChanged(connected: Boolean) {
        super.onNetworkStatusChanged(connected)
        if (connected) {
            mPlayerFunctionController?.onNetworkReconnect()
        } else {
            mPlayerFunctionController?.onNetworkLost()
            if (mCameraInfo?.isApMode == true) {
                getActivity()?.run {
                    startActivity(
                        Intent(getActivity(), APDeviceListActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                    finish()
                }
            }
        }
    }

    override fun downloadProgress(cameraInfo: CameraInfo?) {
        super.downloadProgress(cameraInfo)
        // takeIf keeps the srcId only when it equals this camera's. The status shown is read fresh
        // from the device's FirmwareUpdater rather than from the passed object.
        if (cameraInfo?.srcId?.takeIf { it == mCameraInfo?.srcId } != null) {
            mPlayerFunctionController?.showUpdateViewStatus(
                FirmwareUpdaterRegistry.instance().getUpdater(cameraInfo.srcId).state
            )
        }
    }

    override fun updatingStatus(cameraInfo: CameraInfo, value: Int) {
        super.updatingStatus(cameraInfo, value)
        if (mCameraInfo?.isSameDevice(cameraInfo.srcId) == true) {
            Logger2.d(TAG, "updatingStatus src is ${cameraInfo.srcId} value is $value")
            mPlayerFunctionController?.onDeviceUpdatingStatus(cameraInfo, value)
        }
    }

    /**
     * Public so the hosting activity can forward touches to the player presenter. Returns false
     * when no presenter exists.
     */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return mLivePlayerPresenter?.dispatchTouchEvent(event) ?: false
    }

    override fun onPopupMap() {
        context?.let { ctx ->
            mLivePlayerPresenter?.let {
                // The location presenter is created once and requires a non-null camera. Live
                // tracking starts only while the player is live; otherwise the map is just shown.
                if (locationPresenter == null) {
                    locationPresenter = LiveLocationPresenter(ctx, viewBinding.flFunctionArea, this, mCameraInfo!!)
                }
                locationPresenter?.show()
                if (it.isLive()) {
                    locationPresenter?.startLiveLocation()
                }
            }
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_LOCATION, true)
        }
    }

    /**
     * Return true if it has been process.
     */
    override fun onBackPressed(): Boolean {
        // Back in landscape rotates to portrait and consumes the press. A landscape session opened
        // from an NVR exits directly instead. Every path returns true.
        if (mPlayerFunctionController?.isLand == true && !isLandFromNVR) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        mPlayerFunctionController?.getFramePlayerNotHardware()
        activity?.finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity closes only when the purchase page returns OK with ".PURCHASE_SUCCESS" set.
        if (requestCode == REQ_SDCARD_PURCHASE && resultCode == Activity.RESULT_OK && data != null
            && data.getBooleanExtra(".PURCHASE_SUCCESS", false)
        ) {
            activity?.finish()
        }
    }

    override fun onFullScreen() {
        super.onFullScreen()
        // Landscape is requested and the controller is told about it directly. The red dot is
        // hidden as for landscape. Any error from the orientation request is logged, not thrown.
        try {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FULL_SCREEN, true)
            mPlayerFunctionController?.onScreenChanged(true)
            updateUpdateRedHot(mCameraInfo, true)
        } catch (t: Throwable) {
            Logger2.e(TAG, "LiveFragment#onFullScreen- set full screen error", t)
        }
    }

    override fun showControllerBar(isVisible: Boolean) {
        super.showControllerBar(isVisible)

        val anim = AnimationUtils.loadAnimation(
            mContext,
            if (isVisible) R.anim.menu_top_in else R.anim.menu_top_out
        ).apply {
            duration = 300L
        }
        val isLandspace = mPlayerFunctionController?.isLand == true
        // In portrait the header is always visible. Only landscape can hide it.
        val visible = if (isVisible) View.VISIBLE else if (isLandspace) View.GONE else View.VISIBLE
        // The animation runs only when visibility actually changes. clearAnimation stops any
        // previous slide before the new one starts.
        if (viewBinding.liveHeader.visibility != visible) {
            viewBinding.liveHeader.visibility = visible
            viewBinding.liveHeader.clearAnimation()
            viewBinding.liveHeader.startAnimation(anim)
        }
    }

    /**
     * Called when [Configuration] change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientation changes from the system are forwarded to the controller, and the red dot
        // follows the new orientation.
        val isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        mPlayerFunctionController?.onScreenChanged(isLand)
        updateUpdateRedHot(mCameraInfo, isLand)
    }

    override fun offByUpdate(srcId: String?, value: Boolean) {
        super.offByUpdate(srcId, value)
        // The page closes only when this device reports it is being turned off by an update (value
        // true).
        if (srcId?.equals(mCameraInfo?.srcId) == true) {
            if (value) {
                activity?.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkManager.removeListener(this)
        // The isRegistered check keeps a repeated destroy from unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        Logger2.d(TAG, "LiveFragment#onDestroy- isApMode=${mCameraInfo?.isApMode}, isDrivingRecorder=${mCameraInfo?.isDrivingRecorder}")
        // For driving recorders the hotspot is switched off and the network binding cleared in a
        // standalone CoroutineScope, so that work is not cancelled along with the fragment's
        // lifecycle scopes.
        mCameraInfo?.takeIf { it.isDrivingRecorder }?.let { cameraInfo ->
            CoroutineScope(Dispatchers.Default + GlobalCoroutineExceptionHandler).launch {
                Logger2.d(TAG, "LiveFragment#onDestroy- switchAPHotspot false")
                cameraInfo.switchAPHotspot(false)
                clearNetworkBind()
            }
        }
        mPlayerFunctionController?.onPlayerDestroy()

        // PTZ favourites cached for this device are cleared when the page goes away.
        mCameraInfo?.srcId?.let { PtzFavoriteManager.clearPtzInfo(it) }
    }

    fun onBackKeyClick() {
        onBackPressed()
    }

    fun onSimCardSwitchClick() {
        Logger2.d(TAG, "onSimCardSwitchClick")
        // Low-power devices mark toSetting, as onSettingPress does, so the pause reports a
        // settings trip.
        if (mCameraInfo?.isLowPower == true) {
            toSetting = true
        }
        startActivity(JumpUitl.createSimVpn4gSettingIntent(mContext, mCameraInfo?.srcId ?: ""))
    }

    private fun setDisplayEffect() {
        // Flips between 1 and 0, updates the icon, then passes the new value to the player.
        mAIDisplayEffect = if (mAIDisplayEffect == 1) 0 else 1
        updateIvAiEffectIcon()
        mLivePlayerPresenter?.setDisplayEffect(mAIDisplayEffect)
    }

    fun updateIvAiEffectIcon() {
        // The enabled state shows an animated GIF through Glide; the disabled state is a static
        // image.
        if (mAIDisplayEffect == 1) {
            Glide.with(this@LiveFragment)
                .asGif()
                .load(R.mipmap.ai_display_effect_vertical_on)
                .into(viewBinding.ivAiEffect)
        } else {
            viewBinding.ivAiEffect.setImageResource(R.mipmap.ai_display_effect_vertical_off)
        }
    }

    fun initAIDisplayEffectView() {
        // The effect starts on only when an AI service package exists; without one, the button and
        // the icon are both hidden.
        mAIDisplayEffect = if (ServicePackageManager.hasAiServicePackage()) 1 else 0
        updateIvAiEffectIcon()
        if (mAIDisplayEffect == 0) {
            viewBinding.btAiDisplayeffect.visibility = View.GONE
            viewBinding.ivAiEffect.visibility = View.GONE
        } else {
            // 每天首次进入时播放一次引导动画
            val curDate = SystemUtils.formatTime2Day(System.currentTimeMillis())
            // The "0" default never equals a formatted day, so the first visit plays the guide.
            // The date is committed before the animation so it plays once per day. The effect
            // reaches the player only in the animation's completion callback. Later visits in the
            // same day just show the icon.
            val saveDate = preferences.getString("preferences_ai_display_effect_today", "0")
            if (saveDate != curDate) {
                preferences.putString("preferences_ai_display_effect_today", curDate)
                preferences.commit()
                viewBinding.root.postDelayed(
                    {
                        val animator = AIDisplayEffectViewAnimator()
                        animator.animationAIDisplayEffectView(
                            mContext,
                            viewBinding.root,
                            viewBinding.btAiDisplayeffect,
                            viewBinding.ivAiEffect
                        ) {
                            mLivePlayerPresenter?.setDisplayEffect(mAIDisplayEffect)
                        }
                    }, 500L
                )
            } else {
                viewBinding.btAiDisplayeffect.visibility = View.GONE
                viewBinding.ivAiEffect.visibility = View.VISIBLE
            }
        }
        // The listener is set again on every resume. Turning the effect off asks for confirmation;
        // turning it on applies immediately.
        viewBinding.ivAiEffect.setOnClickListener {
            if (mAIDisplayEffect == 1) {
                showAICloseDialog()
            } else {
                setDisplayEffect()
            }
        }
    }

    private fun setupSOSPackageListener() {
        val camera = mCameraInfo ?: return

        // Only refresh events for this camera's srcId pass the filter. The emitted srcId becomes
        // the SOS icon's device id.
        ServicePackageManager.deviceServicePackageRefreshEvent
            .filter { it == camera.srcId }
            .collect(lifecycleScope) { srcId ->
                Logger2.d(TAG, "SOS package refresh for device: $srcId")
                setSosIcon(mContext, camera, srcId, viewBinding.ivSos)
            }
    }

    private fun showAICloseDialog() {
        CommonAlertDialog(mActivity) {
            setTitle(R.string.group_tips_title)
            setMessage(R.string.play_ai_close_tip)
            // Only the positive button is wired, and it toggles the effect off because the dialog
            // is shown only while the effect is 1.
            setOnPositiveClickListener {
                setDisplayEffect()
                dismiss()
            }
        }.show()
    }

    private fun showPromptFormatSDCardDialog(
        sourceViewModel: LivePreviewViewModel,
        cameraInfo: CameraInfo
    ) {
        // Shared devices and an already visible SD card dialog suppress the prompt.
        if (cameraInfo.isPrivateShare) return

        if (promptFormatSDCardDialog?.isShowing == true) return
        val srcId = cameraInfo.srcId
        val sdCardFormatErrorFlagKey = getSDCardFormatErrorFlagKey(srcId)
        // The per-device flag is saved on either button, so after one answer this prompt never
        // returns for that device. It is written before formatting starts, so a failed format does
        // not bring it back.
        val errorFlag = preferences.getBoolean(sdCardFormatErrorFlagKey, false)
        if (errorFlag) return

        val alertDialog = PromptFormatSDCardDialog(mActivity, cameraInfo)
        alertDialog.onPositiveClickListener = {
            preferences.putBoolean(sdCardFormatErrorFlagKey, true).commit()
            // The format runs in the dialog's own lifecycleScope, and the dialog stays up until
            // formatSDCard returns.
            alertDialog.lifecycleScope.launch {
                formatSDCard(sourceViewModel, cameraInfo)
                alertDialog.dismiss()
            }
        }
        alertDialog.onNegativeClickListener = {
            preferences.putBoolean(sdCardFormatErrorFlagKey, true).commit()
            alertDialog.cancel()
            promptFormatSDCardDialog = null
        }
        alertDialog.show()
        promptFormatSDCardDialog = alertDialog
    }

    /**
     * Unlike the format prompt, this one stores no flag, so it reappears whenever the status again
     * reports other documents. The init block replaces the dialog's message text.
     */
    private fun showSDCardHasOtherDataDialog(
        sourceViewModel: LivePreviewViewModel,
        cameraInfo: CameraInfo
    ) {
        if (cameraInfo.isPrivateShare) return
        if (promptFormatSDCardDialog?.isShowing == true) return

        val alertDialog = PromptFormatSDCardDialog(mActivity, cameraInfo) {
            tvMessage.text = getString(R.string.sdcard_other_data_hint)
        }
        alertDialog.onPositiveClickListener = {
            alertDialog.lifecycleScope.launch {
                formatSDCard(sourceViewModel, cameraInfo)
                alertDialog.dismiss()
            }
        }
        alertDialog.onNegativeClickListener = {
            alertDialog.cancel()
            promptFormatSDCardDialog = null
        }
        alertDialog.show()
        promptFormatSDCardDialog = alertDialog
    }

    companion object {
        const val REQ_SDCARD_PURCHASE = 3000

        /**
         * Builds the per-device preference key, for example "SDCardFormatErrorFlag_abc" for srcId
         * "abc".
         */
        fun getSDCardFormatErrorFlagKey(srcId: String): String {
            return "SDCardFormatErrorFlag_$srcId"
        }

        /**
         * Shared devices hide the icon. For users who did not select the US, the method returns
         * without touching visibility. Otherwise the icon shows valid or invalid artwork. On
         * click, validity is read again: a valid service opens the RN SOS page, otherwise the SOS
         * H5 service page opens on the top activity. Any failure is only printed.
         */
        fun setSosIcon(context: Context, cameraInfo: CameraInfo?, deviceId: String, ivSos: ImageView) {
            if (cameraInfo?.isPrivateShare == true) {
                ivSos.visibility = View.GONE
                return
            }

            if (!AppCountryManager.isUserSelectUS()) {
                return
            }
            ivSos.visibility = View.VISIBLE

            val isValid = cameraInfo?.sosServiceValid ?: false
            val img = if (isValid) R.mipmap.icon_sos_valid else R.mipmap.icon_sos_invalid
            ivSos.setImageResource(img)

            ivSos.setOnClickListener {
                ServicePackageType.entries.forEach { type ->
                    if (type.id == ServicePackageType.SOS.id) {
                        try {
                            if (cameraInfo?.sosServiceValid == true) {
                                RnSOSActivity.openPage(context, deviceId)
                            } else {
                                type.gotoH5ServicePage?.invoke(ActivityUtils.getTopActivity(), deviceId, 62)
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
