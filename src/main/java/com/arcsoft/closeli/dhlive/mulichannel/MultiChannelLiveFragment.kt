/*
 * The live view of a multi-channel or gun-ball camera (LivePreviewActivity shows it for a camera
 * whose profile has the multi-channel preview page). It finds the camera from its arguments, lays
 * out the players of the camera's channels through MultiChannelPlayerController, the operation bar
 * (functionGroup, whose buttons are matched to PlayerOperateMenu values by their view tag), the
 * timeline and the bottom tabs (BottomTabMenu: PTZ, playback, messages, settings, feeding, ...,
 * in the order the user sorted them), and follows the device's state as a DeviceListener.
 */
package com.arcsoft.closeli.dhlive.mulichannel

import com.arcsoft.privarex.dhlive.mulichannel.MultiChannelLiveGuidePresenter
import com.arcsoft.privarex.dhlive.mulichannel.MultiChannelPtzFrag
import com.arcsoft.privarex.dhlive.mulichannel.TabItem
import com.arcsoft.privarex.dhlive.mulichannel.TabSortDialog
import kotlinx.coroutines.coroutineScope
import com.arcsoft.closeli.utils.ex.saveNightVision
import com.arcsoft.privarex.dhlive.mulichannel.changeLightTab
import com.arcsoft.privarex.dhlive.mulichannel.refreshSirenTab
import com.arcsoft.privarex.dhlive.mulichannel.refreshSdCardStatus
import com.arcsoft.privarex.dhlive.mulichannel.formatSdCardAndDismissPrompt
import com.arcsoft.privarex.dhlive.mulichannel.formatSdCardWithOtherData
import com.arcsoft.privarex.dhlive.mulichannel.LightSwitchCallback
import com.arcsoft.privarex.dhlive.mulichannel.onAutoTrackingTab
import com.arcsoft.privarex.dhlive.mulichannel.onCameraTabSwitch
import com.arcsoft.privarex.dhlive.mulichannel.GunBallLinkLauncher
import com.arcsoft.privarex.dhlive.mulichannel.OperateSettingHandler
import app.analytics.EventTracker
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.ViewConfigurationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.camera.CameraEventListener.CameraEvent
import app.cloud.CloudManager
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceStatus
import app.devicemodel.isBatteryDevice
import app.devicemodel.isG4IotCamera
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isScreenCamera
import app.devicemodel.isVerticalDoorbell
import app.devicemodel.isLinkageZoomSupported
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.aplink.APDeviceListActivity
import com.arcsoft.closeli.aplink.APDevicesManager
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.closeli.aplink.business.ApSettingTask
import com.arcsoft.closeli.cloudalbum.ui.CloudAlbumActivity
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.database.PtzFavoriteManager
import com.arcsoft.closeli.dhlive.LiveFragment
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.common.TimelineRecord
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiChannelUIFlowHelper
import com.arcsoft.closeli.dhlive.presenter.LivePopCapturePresenter
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.widget.LinkageZoomView
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.purchase.SaveSettingCallback
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.utils.ClickNotifier
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.closeli.utils.ZonePicker
import com.arcsoft.closeli.utils.ex.formatSDCard
import com.arcsoft.closeli.utils.ex.getPlayBackSpeed
import com.arcsoft.closeli.utils.ex.getTimelineRecord
import com.arcsoft.closeli.utils.ex.getTimelineScaleDay
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.utils.ex.isSettingOn
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.closeli.utils.ex.showNightSheet
import com.arcsoft.closeli.utils.ex.switchSiren
import com.arcsoft.closeli.utils.ex.switchVideoQuality
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogPromptFormatSdcardBinding
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhlive.PromptFormatSDCardDialog
import com.arcsoft.privarex.dhlive.animator.AIDisplayEffectViewAnimator
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.common.supportChecker
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerLifecycle
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.common.MultiPlayerFlowType
import com.arcsoft.privarex.dhlive.common.MultiPlayerLandFlowType
import com.arcsoft.privarex.dhlive.common.PortraitDoorbellPlayerType
import com.arcsoft.privarex.dhlive.common.TimelineEvent
import com.arcsoft.privarex.dhlive.common.TimelineEventType
import com.arcsoft.privarex.dhlive.ptzTask.GetVideoDetailsTask
import com.arcsoft.closeli.lowpower.updateBatteryInfo
import com.arcsoft.privarex.ui.GunballDragView
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.isDeviceOn
import com.arcsoft.closeli.utils.ex.isMotionDetectStatusOn
import com.arcsoft.closeli.utils.ex.isSirenOn
import com.arcsoft.closeli.utils.ex.isSupportWxNotify
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.widget.NewTimeline
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceListener
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.FirmwareUpdaterRegistry
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.common.Logger
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.settings.bean.SupportValue
import com.v3.clsdk.model.MessageDoorbellActive
import com.v3.clsdk.model.SdcardStatusInfo
import com.v3.clsdk.model.XmppUpdateResponse
import app.devicemodel.getBatteryInfo
import app.devicemodel.getChannelFlags
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import p2p.RttMonitor.RttInfo
import com.arcsoft.privarex.utils.ex.showHoursMinutesSeconds

/**
 * Most of the screen's state lives in the activity-scoped MultiChannelLiveViewModel. This fragment
 * pushes user and device events into its flows (lifecycleEvent, screenMode, timelineEvent,
 * bottomFragState) and collects others (playerStatusEvent, playingState, operateSettingForUI) to
 * redraw itself. BottomTabMenu and PlayerOperateMenu are enums, so the selected, enabled and
 * image-level values set on their constants are held once per process and read by the tab adapter.
 * Every view touched here comes from viewBinding, which exists only after onCreateView.
 */
class MultiChannelLiveFragment : HomeFragment(), DeviceListener {
    companion object {
        const val TAG = "MultiChannelLiveFragment"
        const val LOG_TAG = "MultiChannelLiveFragment"
        /**
         * Delay in milliseconds between onResume and onResumeDelayed. onResumeDelayed starts the
         * AI display effect guide animation once the resumed layout has had time to settle.
         */
        private const val TIMEOUT_RESUME_ANIMATOR = 300L
        /**
         * Width in milliseconds of the recent window used by onResume. An event start time later
         * than now minus 30000 ms is dropped, and the live view plays instead of playback.
         */
        const val LOCAL_NET_DURATION = 30000
        /**
         * Compared with flowType in updateFunctionGroupStyle. It has the same value as
         * FLOW_TYPE_OVERLAPPING, so the black status bar branch there applies to overlapping
         * layouts.
         */
        private const val FLOW_LIVE_PLAY = 0
        /**
         * initFlow picks one of these two values for flowType: 0 for gun-ball cameras and for
         * cameras that pass CameraCapabilityUtils.checkCapability, and 1 for every other camera.
         */
        const val FLOW_TYPE_OVERLAPPING = 0
        const val FLOW_TYPE_LINEAR = 1
    }

    /**
     * Inflated in onCreateView. Code reached from onCreate or from earlier callbacks must not read
     * it before then, because an unset lateinit property throws when read.
     */
    lateinit var viewBinding: FragGunballLiveBinding

    /**
     * Models of the functionTabs RecyclerView, rebuilt from mBottomTabMenuList by
     * updateBottomTabs. Code that changes this list, or a tab's enum state, has to notify the
     * adapter afterwards for the row to redraw.
     */
    private val mBottomTabs = arrayListOf<TabItem>()

    /**
     * Built in initViews only when the camera was found. It owns the players, so every use goes
     * through a ?. call, and a missing camera leaves the screen without players.
     */
    private var controller: MultiChannelPlayerController? = null

    /**
     * Lazy because mHandlerCallback is declared further down and so is initialised later; the
     * handler is built only after that callback exists. Two message ids are used,
     * MSG_UPDATE_PLAYER_BITRATE and MSG_HIDE_CONTROLLER_BAR, and onPause drops both.
     */
    private val mHandler: Handler by lazy { WeakHandler(mHandlerCallback) }

    /**
     * 1 while the AI display effect is on; any other value means off. initAIDisplayEffectView sets
     * it from the AI service package, setDisplayEffect flips it between 0 and 1, and both paths
     * push it to every player.
     */
    var mAIDisplayEffect: Int = 0
        internal set

    /**
     * Blocks a second launch of the AP settings screen while one is starting. Set in
     * onSettingPress and cleared by the next onResume.
     */
    private var isToAPSettings: Boolean = false

    /**
     * Scroll fraction of the tab strip, between 0 and 1. It is kept between scroll callbacks so
     * each dx moves the progress bar from the stored position instead of recomputing it from
     * scratch.
     */
    var percentage: Float = 0f
        internal set

    /**
     * The playback fragment last placed in bottom_frame by the SD card or cloud playback tab.
     * Timeline drag changes and the portrait re-add of the timeline go to it. Replacing
     * bottom_frame with another fragment does not clear this field.
     */
    var playBackFrag: MultiChannelPlayBackFrag? = null
        internal set

    override fun onPause() {
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onPause start")
        super.onPause()

        PlayerFlowLogger.multiFragmentPause(mCameraInfo?.srcId)


        // Cleared here and set again by onResume, so liveViewDeviceID names this camera only while
        // the live view is in the foreground.
        AppSetting.liveViewDeviceID = null
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onPause- getLastPlayerFrame start")
        // The last player frame is requested first, and only after that is PlayerLifecycle.OnPause
        // emitted to the view model's lifecycle flow. Keep that order when moving these calls.
        controller?.getLastPlayerFrame()
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onPause- getLastPlayerFrame end")
        viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.OnPause)
        // onResume starts TempHumiTask for cameras that have the temperature and humidity setting;
        // stopping it here ends that polling while the screen is paused.
        TempHumiTask.stop()
        // Removing every message ends the one-second bitrate loop, which updatePlayerBitrate
        // re-arms each time it runs. It also drops any pending controller bar hide. onResume
        // restarts the loop.
        mHandler.removeCallbacksAndMessages(null)
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onPause end")
    }

    override fun onResume() {
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume")
        super.onResume()

        PlayerFlowLogger.multiFragmentResume(mCameraInfo?.srcId)


        isToAPSettings = false
        AppSetting.liveViewDeviceID = mCameraInfo?.srcId
        viewBinding.txtTitleName.text = mCameraInfo?.getName(context, R.string.nvr_channel_title)
        // 点击AI推送通知跳转至此页面 开始直接播放事件
        var startTimeLine = -1L
        var isFromAI = false
        arguments?.let { bdThis ->
            isFromAI = bdThis.getBoolean(".player_go_is_from_ai", false)
            startTimeLine = bdThis.getLong(".EventStartTime", -1L)
            Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- mCameraInfo=$mCameraInfo, startTimeLine=$startTimeLine, isFromAI=$isFromAI")
            mCameraInfo?.let { ci ->
                if (!isFromAI && (ci.isCloudServiceNotAvailable()
                                || (ci.isG4IOTCamera && (!ci.isJuhuiyanSIMCardCompanyInfo() && !ci.isPrivateShare))
                        )) {
                    startTimeLine = -1
                }
                Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- startTimeLine=$startTimeLine")
                // Start times from the last 30 seconds are not played back
                if (startTimeLine > System.currentTimeMillis() - LOCAL_NET_DURATION) {
                    startTimeLine = -1
                }
            }
            // The start time is removed so that a later resume, such as after returning from
            // settings, goes back to live instead of replaying the same event. The AI flag stays
            // in the arguments.
            bdThis.remove(".EventStartTime")
        }
        if (startTimeLine > 0) {
            Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- isFromAI=$isFromAI")
            // ci is non-null only for AI launches, so the cloud-availability test in the next
            // condition applies only to those. camera is checked for every launch.
            val ci = if (isFromAI) mCameraInfo else null
            val camera = mCameraInfo
            // Cloud playback unless the event has to be played from the SD card
            if ((!isFromAI || ci == null || !ci.isCloudServiceNotAvailable())
                    && (camera == null || !camera.isG4IotCamera() || camera.isJuhuiyanSIMCardCompanyInfo())) {
                Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- play cloud")
                viewModel?.setPlayBackSDCardMode(false)
                viewModel?.isLive = false
                val data =
                        mBottomTabs.firstOrNull { it.tabMenu == BottomTabMenu.CloudPlayback }
                // The tab opens only if CloudPlayback is in the current tab row, but the start
                // time is handed to the controller either way.
                if (data != null) {
                    onTabClick(data.tabMenu)
                }
                controller?.setStartTimeLine(startTimeLine)
            } else {
                Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- isFromAI play sdcard")
                viewModel?.setPlayBackSDCardMode(true)
                viewModel?.isLive = false
                val data =
                        mBottomTabs.firstOrNull { it.tabMenu == BottomTabMenu.SdcardPlayback }
                if (data != null) {
                    onTabClick(data.tabMenu)
                }
                val playbackCamera = mCameraInfo
                // Here the start time reaches the controller only when the camera supports
                // playback, unlike in the cloud branch above.
                if (playbackCamera != null && CameraCapabilityUtils.isPlaybackSupported(playbackCamera)) {
                    controller?.setStartTimeLine(startTimeLine)
                }
            }
        } else {
            Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- emit OnResume")
            // OnResume is emitted only when no event is being played, so the playback branches
            // above never send it.
            viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.OnResume)
        }
        arguments?.let { bdThis ->
            val isGoPtz = bdThis.getBoolean(".player_go_ptz", false)
            Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- isGoPtz=$isGoPtz")
            if (isGoPtz) {
                val data =
                        mBottomTabs.firstOrNull { it.tabMenu == BottomTabMenu.Ptz }
                if (data != null) {
                    onTabClick(data.tabMenu)
                }
            }
        }
        // Posted on the root view with the 300 ms delay. onResumeDelayed animates the AI effect
        // guide only if the guide is visible by then.
        viewBinding.root.postDelayed({
            onResumeDelayed(this)
        }, TIMEOUT_RESUME_ANIMATOR)
        mCameraInfo?.let {
            // Polling starts only for a camera whose temperature and humidity setting reports
            // support; onPause stops it.
            val supportedCamera =
                    if (isSettingSupport(CameraCapabilityUtils.getTemperHumiSetting(it))) it else null
            if (supportedCamera != null) {
                TempHumiTask.startUpdateCameraTempHumi(arrayListOf(supportedCamera))
            }
        }
        // Starts the one-second bitrate refresh loop that onPause ends.
        updatePlayerBitrate()
        // Re-read on each resume, so a newly bought or expired AI package changes the icon and the
        // guide when the user comes back.
        initAIDisplayEffectView()
    }

    override fun removeDevice(sourceID: String?, did: String?, wait: Boolean) {
        // The dialog shows only for calls with wait set that concern this camera. Its OK button
        // runs removeDeviceConfirmed, which dismisses the dialog and finishes the activity.
        if (!wait) return
        val camera = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(camera, sourceID)) return
        UIApiUtils.createAlertBuilder(activity)
                .setMessage(R.string.sharing_relationship_has_been_terminated)
                .setPositiveButton(R.string.common_btn_ok) { di: DialogInterface, i: Int ->
                    removeDeviceConfirmed(this, di, i)
                }
                .create().show()
    }

    override fun serviceChange(camera: CameraInfo?) {}

    override fun sleepOn(camera: CameraInfo?, doorbell: MessageDoorbellActive?) {
        val current = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(current, camera?.srcId)) return
        // Sleep only logs through PlayerFlowLogger; no player or tab state changes.
        PlayerFlowLogger.deviceSleep(PlayerFlowLogger.PlayerType.MULTI,mCameraInfo?.srcId)
    }

    override fun turnOffDevice(camera: CameraInfo?) {
        val current = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(current, camera?.srcId)) return
        PlayerFlowLogger.deviceTurnOff(PlayerFlowLogger.PlayerType.MULTI,mCameraInfo?.srcId)
        // The view model's players react to TurnOff, and the Switch tab is marked selected.
        // Because BottomTabMenu is an enum, that mark is seen by every tab row in the process
        // until turnOnDevice clears it.
        viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.TurnOff)
        BottomTabMenu.Switch.isSelected = true
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }

    override fun turnOnDevice(camera: CameraInfo?) {
        val current = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(current, camera?.srcId)) return
        PlayerFlowLogger.deviceTurnOn(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo?.srcId)
        viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.TurnOn)
        // Reverses turnOffDevice: TurnOn is emitted, the Switch tab's selected mark is cleared,
        // and the whole tab row redraws.
        BottomTabMenu.Switch.isSelected = false
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }

    override fun updateAlarmStatus(camera: CameraInfo?, alarmStatus: String) {
    }

    fun updateIvAiEffectIcon() {
        // A value of 1 loads the animated "on" image through Glide as a GIF; every other value
        // shows the static "off" image.
        when (mAIDisplayEffect) {
            1 -> {
                Glide.with(this).asGif()
                        .load(R.mipmap.ai_display_effect_vertical_on)
                        .into(viewBinding.ivAiEffect)
            }
            else -> {
                viewBinding.ivAiEffect.setImageResource(R.mipmap.ai_display_effect_vertical_off)
            }
        }
    }

    override fun updateSubDeviceCount(srcId: String?, count: Int) {

    }

    override fun updatingCamera(camera: CameraInfo?, cameraInfo: XmppUpdateResponse?) {
    }

    override fun updatingLightStatus(camera: CameraInfo?, status: Int) {
        val current = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(current, camera?.srcId)) return
        Logger2.log("MultiChannelLiveFragment", "updatingLightStatus is invoke  from message")
        Logger2.log("MultiChannelLiveFragment", "updatingLightStatus is invoke  from message, status is ${status}")
        Logger2.log("MultiChannelLiveFragment", "updatingLightStatus is invoke  from message, BottomTabMenu.Light.imageLevel is ${BottomTabMenu.Light.imageLevel}")
        // A status equal to the Light tab's current image level is ignored, so repeated messages
        // do not redraw the row.
        if (status == BottomTabMenu.Light.imageLevel) return
        BottomTabMenu.Light.imageLevel = status
        // The new level is written as a string into the light setting of the camera passed in the
        // message, where getLightLevelSafely later reads it back. For example, status 2 becomes
        // "2".
        camera?.let {
            CameraCapabilityUtils.getLightSetting(camera)?.value = "${status}"
        }
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }

    override fun updatingStatus(camera: CameraInfo?, status: Int) {
    }

    override fun wifiSignalChange(camera: CameraInfo, doorbell: MessageDoorbellActive?) {
        // The level goes into deviceSignalLevel. bindDeviceStatus collects that flow only for 4G
        // or battery devices and drops negative levels, so for other cameras this emit changes
        // nothing on screen.
        if (mCameraInfo!=null&&CameraCapabilityUtils.isSameDevice(mCameraInfo!!, camera.srcId)) {
            viewModel?.deviceSignalLevel?.emitBy(camera.getWifiLevel())
        }
    }

    internal val mCameraInfo: CameraInfo? by lazy {
        // Resolved once, on first read (onCreate's logging call), from the arguments. A non-empty
        // ".AP_KEY3" means an AP-mode device, looked up by source id alone. Otherwise the device
        // list is searched by source id and channel number, using Int.MIN_VALUE when no channel
        // was passed. A null result makes onCreateView finish the activity.
        val apKey = arguments?.getString(".AP_KEY3")
        val src = arguments?.getString(".src")
        val channelNo = arguments?.getInt(".CHANNEL_NO", Int.MIN_VALUE) ?: Int.MIN_VALUE
        if (!TextUtils.isEmpty(apKey)) {
            APDevicesManager.getInstance().findDevice(src)
        } else {
            DeviceManager.getInstance().findDevice(src, channelNo)
        }
    }

    val viewModel: MultiChannelLiveViewModel? by lazy {
        // Obtained through the activity's viewModels(), so the instance belongs to the activity,
        // and any fragment of it asking for the same class gets the same one. The lazy result is
        // cached, null included, so the first read must happen while the fragment is attached.
        activity?.let { activity ->
            val model: MultiChannelLiveViewModel by activity.viewModels()
            model
        }
    }

    /**
     * Ordered tab menus. getTabSortList fills it from the saved order, and addMenu then appends
     * supported menus not yet in it. TabSortDialog receives this list, and updateBottomTabs turns
     * it into mBottomTabs.
     */
    private val mBottomTabMenuList: ArrayList<BottomTabMenu> = arrayListOf()

    /**
     * True from handleAddMeal until the request returns on the main thread. While it is set, both
     * the AddMeal tab and handleAddMealClick answer with the busy message instead of sending
     * again.
     */
    var isAddMealInProgress: Boolean = false
        internal set

    // QuanZhi872 hardware has no "Off" night vision mode
    private val nightVisionHashMap by lazy {
        // Keys are the localized labels listed in the Night sheet; values are the strings compared
        // with and saved to the night vision setting. Insertion order gives the sheet order Auto,
        // On, Off. The map is lazy, so the labels are resolved on the first Night tap.
        val map = LinkedHashMap<String, String>()
        map[mContext.getString(R.string.device_function_auto)] = "Auto"
        map[mContext.getString(R.string.device_manage_status_on)] = "On"
        map[mContext.getString(R.string.setting_monitor_close_item)] = "Off"
        val dvbHWSP = mCameraInfo?.dvbHWSP
        if (dvbHWSP != null && HardwareSolutionEnum.getHardwareSolutionEnum(dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            map.remove(mContext.getString(R.string.setting_monitor_close_item))
        }
        map
    }

    // light mode options; the first one whose capability bit is missing is left out
    private val lightHashMap by lazy {
        // Example: channelFlag 6 has bits 4 and 2 but not 1, so statusList becomes [2] and the map
        // is Off→0, On→1. channelFlag 3 lacks bit 4 and removes Off. channelFlag 0 removes nothing
        // and keeps all three options, in the order Off, On, Auto.
        val statusList = ArrayList<Int>()
        mCameraInfo?.run {
            val channelFlag = getChannelFlags()
            if (channelFlag != 0) {
                if ((channelFlag and 4) == 0) {
                    statusList.add(0)
                } else if ((channelFlag and 2) == 0) {
                    statusList.add(1)
                } else if ((channelFlag and 1) == 0) {
                    statusList.add(2)
                }
            }
        }
        linkedMapOf<String, Int>().apply {
            if (!statusList.contains(0)) {
                put(mContext.getString(R.string.setting_monitor_close_item), 0)
            }
            if (!statusList.contains(1)) {
                put(mContext.getString(R.string.device_manage_status_on), 1)
            }
            if (!statusList.contains(2)) {
                put(mContext.getString(R.string.device_function_auto), 2)
            }
        }

    }

    private val preferences by lazy {
        // Encrypted "GeneralInfo" preferences. They hold the guide flags, the per-device SD card
        // prompt flags and the date the AI effect guide was last shown.
        EncryptPreference.getInstance(mContext.applicationContext, "GeneralInfo")
    }

    /**
     * The Light tab's icon changes before the device answers. AP-mode cameras are set over a
     * direct stream session, and the profile value is updated in that call's reply. Other cameras
     * go through SaveSettingTask with LightSwitchCallback, which receives the toast. Toasts exist
     * for levels 0, 1 and 2 only; other values show none.
     */
    fun changeLight(light: Int) {
        Logger2.debug("MultiChannelLiveFragment", "switch light changeLight is invoke")
        Logger2.debug("MultiChannelLiveFragment", "changeLight light=$light")
        mCameraInfo?.let { cameraInfo ->
            val changeToast: () -> Unit = {
                val toastId = when(light){
                    1->R.string.toast_light_on
                    2->R.string.toast_auto_light_turn_on
                    0->R.string.toast_light_off
                    else->null
                }
                toastId?.let{
                    SystemUtils.showShortToast(IPCamApplication.getContext(),it)
                }
            }
            BottomTabMenu.Light.setImageLevel(light)
            viewBinding.functionTabs.adapter?.notifyDataSetChanged()
            if (cameraInfo.isApMode) {
                val deviceSession = CLXDeviceSession(cameraInfo)
                val streamSession =
                    deviceSession.getStreamSession(false, false, false)
                ApSettingTask.setLightMode(
                    streamSession,
                    cameraInfo.srcId,
                    light,
                    cameraInfo.channelNo,
                    { _ ->
                        val settingValue = CameraCapabilityUtils.getLightSetting(cameraInfo)
                        settingValue?.let {
                            settingValue.value = light.toString()
                        }
                        changeToast()
                    })
            } else {
                // The profile's SupportValue is cloned, or a new one is made when the profile has
                // none. Setting the value here therefore leaves the camera's stored profile
                // unchanged before the save answers.
                val lightValue =
                    (cameraInfo.settingProfile?.general?.light ?: SupportValue()).clone()
                lightValue.value = light.toString()
                SaveSettingTask.saveSettingByPath(cameraInfo.srcId,
                    cameraInfo.channelNo,
                    99,
                    lightValue.value,
                    SaveSettingCallback(
                        LightSwitchCallback(
                            cameraInfo,
                            light,
                            changeToast = changeToast
                        )
                    )
                )
            }
        }
    }

    /**
     * For QuanZhi872 the format runs in its own coroutine and this returns at once, with the toast
     * shown right away. Otherwise a progress circle stays up while the format call is made on IO,
     * and the card's status is read again once the format answers. With no activity attached,
     * nothing is formatted.
     */
    suspend fun formatSDCard(model: LivePreviewViewModel, cameraInfo: CameraInfo) {
        when (HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo.dvbHWSP)) {
            HardwareSolutionEnum.QuanZhi872 -> {
                lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                    activity?.let {
                        cameraInfo.formatSDCard(it) { _ -> }
                    }
                }
                ToastUtils.showShort(R.string.formatting_sdcard_toast)
            }

            else -> {
                SystemUtils.showProgressCircle(mActivity)
                withContext(Dispatchers.IO) {
                    activity?.let {
                        cameraInfo.formatSDCard(it) { _ -> model.refreshSDCardStatusAsync(cameraInfo) }
                    }
                }
                SystemUtils.hideProgressCircle()
            }
        }
    }

    private fun getCurrentTimeString(): String {
        // Formats the device's current local time as 24-hour "HH:mm"; 9:05 pm gives "21:05".
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        return String.format("%02d:%02d", hour, minute)
    }

    // Light level: 0 off, 1 on, 2 auto; unknown values count as off.
    private fun getLightLevelSafely(lightValue: String?): Int {
        // The value is lowercased first, so "AUTO" and "2" both give 2, while null, "" or "dim"
        // fall to 0.
        return when (lightValue?.lowercase()) {
            "on", "1" -> 1
            "auto", "2" -> 2
            "off", "0" -> 0
            else -> 0
        }
    }

    private fun getPlayerOperateMenus(): List<PlayerOperateMenu> {
        // The result keeps the enum's declaration order, which becomes the order of items in the
        // function group.
        val values = PlayerOperateMenu.values()
        val result = ArrayList<PlayerOperateMenu>()
        values.forEach {
            if (it.supportOnDevice(mCameraInfo)) {
                result.add(it)
            }
        }
        return result
    }

    private fun getSortKey(): String {
        // Saved tab orders are keyed by account, device and share flag. For example, account "a1"
        // with device "cam9" not shared gives "a1_cam9_false", so the same device seen as own or
        // as shared keeps separate orders.
        return "${CloudManager.getInstance().account}_${mCameraInfo?.srcId}_${mCameraInfo?.isPrivateShare}"
    }

    private fun getTabSortList() {
        // The saved value is a comma-separated list of BottomTabMenu names. An empty value splits
        // into one empty string; valueOf throws IllegalArgumentException for it, which is caught,
        // so nothing is added.
        val sortStr =
            EncryptPreference.getInstance(IPCamApplication.getContext(), "LiveFunctionSort")
                .getString(getSortKey(), "")!!
        val sortStrings = sortStr.split(",")
        mBottomTabMenuList.clear()
        // mutableSetOf keeps insertion order. Feeding menus found in the saved list are therefore
        // placed first, always in the order FeedingRecord, FeedingSchedule, AddMeal, whatever
        // their saved positions.
        var tempList = mutableSetOf(
            BottomTabMenu.FeedingRecord,
            BottomTabMenu.FeedingSchedule,
            BottomTabMenu.AddMeal
        )
        tempList.forEach { feedingType ->
            for (temp in sortStrings) {
                try {
                    val function = BottomTabMenu.valueOf(temp.trim())
                    if (function == feedingType && function != BottomTabMenu.Sort) {
                        mBottomTabMenuList.add(function)
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
        // The second pass adds the other names in saved order, skipping Sort, the feeding menus
        // and repeats. For example, "Ptz,AddMeal,Message,Sort" yields [AddMeal, Ptz, Message].
        for (temp in sortStrings) {
            try {
                val curSort = BottomTabMenu.valueOf(temp.trim())
                if (curSort != BottomTabMenu.Sort && curSort !in tempList
                    && !mBottomTabMenuList.contains(curSort)
                ) {
                    mBottomTabMenuList.add(curSort)
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        Logger2.debug("MultiChannelLiveFragment", "getFunctionSortList: $mBottomTabMenuList")
    }

    private fun handleAddMeal() {
        // The flag and the button state are set on the calling thread before the request starts,
        // so a second tap during the request already sees the busy state.
        isAddMealInProgress = true
        updateAddMealButtonState()

        lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            try {
                val result = performAddMealRequest()

                // The flag is cleared and the result shown only on the main thread, because both
                // steps touch views.
                withContext(Dispatchers.Main) {
                    isAddMealInProgress = false
                    updateAddMealButtonState()
                    handleAddMealResult(result)
                }

            } catch (e: Exception) {
                Logger2.errorWithThrowable("MultiChannelLiveFragment", "handleAddMeal error", e)
                withContext(Dispatchers.Main) {
                    // Same order as the result path; every error shows one generic message.
                    isAddMealInProgress = false
                    updateAddMealButtonState()
                    showAddMealErrorDialog(
                        getString(R.string.feeder_error_food_other)
                    )
                }
            }
        }
    }

    fun handleAddMealResult(result: Int) {
        // Result codes map to messages: 0 shows the success toast, 1 and 2 the food-lack dialog,
        // and 3 the jam dialog. 4 and any other code show the generic failure dialog; 4 is also
        // what performAddMealRequest returns on its own failures.
        when (result) {
            0 -> {
                val message = getString(R.string.feeder_food_push_success)
                showSuccessToast(message)
                Logger2.info("MultiChannelLiveFragment", "AddMeal成功")
            }
            1, 2 -> {
                val message = getString(R.string.feeder_error_food_lack)
                showAddMealErrorDialog(message)
                Logger2.warn("MultiChannelLiveFragment", "AddMeal失败: 缺少粮食, code=$result")
            }
            3 -> {
                val message = getString(R.string.feeder_error_food_jam)
                showAddMealErrorDialog(message)
                Logger2.warn("MultiChannelLiveFragment", "AddMeal失败: 堵粮, code=$result")
            }
            4 -> {
                val message = getString(R.string.feeder_error_food_other)
                showAddMealErrorDialog(message)
                Logger2.warn("MultiChannelLiveFragment", "AddMeal失败: 设备故障, code=$result")
            }
            else -> {
                val message = getString(R.string.feeder_error_food_other)
                showAddMealErrorDialog(message)
                Logger2.error("MultiChannelLiveFragment", "AddMeal失败: 未知错误, code=$result")
            }
        }
    }

    private fun initAIDisplayEffectViewStep(fragment: MultiChannelLiveFragment) {
        // A new animator is built each time. Its completion callback runs
        // initAIDisplayEffectViewDone, which pushes the current effect value to every player.
        val animator = AIDisplayEffectViewAnimator()
        animator.animationAIDisplayEffectView(
            fragment.mContext,
            fragment.viewBinding.root,
            fragment.viewBinding.btAiDisplayeffect,
            fragment.viewBinding.ivAiEffect
        ) {
            initAIDisplayEffectViewDone(fragment)
        }
    }

    /**
     * Created once by initTimeline and shared with the controller, the playback fragments and the
     * function group's image items. Timeline callbacks are turned into view model events.
     */
    private var mTimeline: NewTimeline? = null

    // 画面流畅度
    private var flowType = FLOW_TYPE_OVERLAPPING

    /**
     * Set only by PlayerStatus.Playing events. It gates whether function group items can be
     * enabled, the portrait bitrate text, the hide-small button, the Light and Siren tabs and the
     * linkage zoom layer.
     */
    private var isGroupItemEnabled: Boolean = false

    private fun initFlow() {
        // The fold button appears only in portrait, and only for cameras whose UI flow supports
        // hiding the functions.
        viewBinding.ivFunctionsFold.visibility = if (MultiChannelUIFlowHelper.supportHideFunctions(mCameraInfo) && !isLand()) View.VISIBLE else View.GONE
        // flowType is 0 (overlapping) for gun-ball cameras or when checkCapability passes,
        // otherwise 1 (linear). updateFunctionGroupStyle compares it with FLOW_LIVE_PLAY.
        flowType = if (mCameraInfo?.isGunBall == true || mCameraInfo?.let { CameraCapabilityUtils.checkCapability(it) } == true) 0 else 1
        MultiChannelUIFlowHelper.initUIFlow(viewBinding, mCameraInfo, isLand())
    }

    private fun initFunctionGroupViews() {
        // The group is emptied and hidden first, so when the controller check below returns early,
        // no stale items from a previous call stay on screen.
        viewBinding.functionGroup.removeAllViews()
        viewBinding.functionGroup.visibility = View.GONE
        val functionMenus = getPlayerOperateMenus()
        // Nothing more to do without a controller or when it builds the group itself
        if (controller?.initFunctionGroup(functionMenus) != false) {
            return
        }
        // An empty menu list skips adding items but still runs the visibility and style updates
        // below.
        val enableMenus = if (functionMenus.isEmpty()) null else functionMenus
        if (enableMenus != null) {
            val cameraInfo = mCameraInfo
            // The group is visible only in portrait, and only for a known camera that is not a
            // screen camera.
            viewBinding.functionGroup.visibility = if (!(isLand() || cameraInfo == null || cameraInfo.isScreenCamera)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#initFunctionGroupViews- $isGroupItemEnabled")
            enableMenus.forEach { menu ->
                val itemView = if (menu.iconRes < 0) {
                    viewModel?.initTextItemView(menu, viewBinding.functionGroup, mCameraInfo)
                } else {
                    viewModel?.initImageItemView(menu, viewBinding.functionGroup, mTimeline)
                }
                itemView?.run {
                    isEnabled = isGroupItemEnabled
                    viewBinding.functionGroup.addView(this)
                }
            }
        }
        // Per-menu visibility depends on live versus playback state, so it is applied only after
        // all items exist.
        updateFunctionGroupVisible()
        updateFunctionGroupStyle()
    }

    /**
     * 更新信号的显示，横竖屏都有
     */
    private fun initSignalView() {
        val isG4 = mCameraInfo?.isG4IOTCamera == true
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#initSignalView- isG4IOTCamera=${mCameraInfo?.isG4IOTCamera}")
        // 4G cameras use the 4G signal level from the capability helper and the 4G drawable; other
        // cameras use the WiFi level and the WiFi level list. A missing camera or level gives
        // level 0.
        val level = if (isG4) mCameraInfo?.let { CameraCapabilityUtils.getG4SignalLevel(it)?.toInt() } ?: 0 else mCameraInfo?.let { it.getWifiLevel() } ?: 0
        val wifiDrawableId = if (isG4) R.drawable.selector_multi_channel_signal_4g_level else R.drawable.wifi_level_list_live
        controller?.landImgSignal?.setImageResource(wifiDrawableId)
        controller?.landImgSignal?.setImageLevel(level)
        viewBinding.imgSignal.setImageResource(wifiDrawableId)
        viewBinding.imgSignal.setImageLevel(level)
        // Both icons get the same drawable and level here. updateSignalViewStatus then decides
        // which of them, if any, is visible.
        updateSignalViewStatus()
    }

    private fun initTabs() {
        // The saved order is read first, so addMenu below only appends supported menus that the
        // saved order does not already hold.
        getTabSortList()
        mCameraInfo?.let { camera ->
            listOf(BottomTabMenu.FeedingRecord, BottomTabMenu.FeedingSchedule, BottomTabMenu.AddMeal).forEach {
                if (it.supportChecker(camera)) {
                    addMenu(it)
                }
            }
            BottomTabMenu.values().forEach {
                if (!listOf(BottomTabMenu.FeedingRecord, BottomTabMenu.FeedingSchedule, BottomTabMenu.AddMeal).contains(it) && it.supportChecker(camera)) {
                    addMenu(it)
                }
            }
        }
        // The tab models are rebuilt, and then each tab's selected, level and enabled state is
        // read from the camera.
        updateBottomTabs()
        updateBottomTabMenuState()
    }

    private fun initTimeline() {
        // The timeline is created once per fragment, even if the view is rebuilt, and keeps its
        // state.
        if (mTimeline == null) mTimeline = NewTimeline(context)
        mTimeline?.run {
            initScaleType(NewTimeline.InitScale.Hour)
            initScaleDays(mCameraInfo?.getTimelineScaleDay() ?: 0)
            // The timeline is set to the camera's time zone; the phone's 24-hour setting only
            // decides the clock format.
            setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo?.timeZone)))
            setIs24Hour(SystemUtils.is24HourFormat(this@MultiChannelLiveFragment.context))
            setDelegate(object : NewTimeline.TimelineDelegate {
                override fun onReset() {}
                override fun onDateChanged(date: Long, isCurrentTime: Boolean) {
                    val dates = DateTimeHelper.formatScrollDate(date)
                    Logger2.log("MultiChannelLiveFragment", "onDateChanged dates$dates,isCurrentTime:$isCurrentTime, isLiveMode: ${mTimeline?.isbLiveMode()}")
                    // Date changes are forwarded as DateChanged timeline events; the formatted
                    // date is used only for logging.
                    viewModel?.timelineEvent?.emitBy(Pair(TimelineEventType.DateChanged, TimelineEvent(date)))
                }

                override fun onRefPosChanged(refPos: Boolean) {}
                override fun onScrollToEnd(toEnd: Boolean) {
                    Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onScrollToEnd- $toEnd")
                    if (!toEnd) {
                        // Scrolling away from the end selects a time DAY_MAX_COUNT - 1 days before
                        // now. With n days, that is n - 1 times 86,400,000 ms back from the
                        // current clock.
                        val time = System.currentTimeMillis() - (NewTimeline.DAY_MAX_COUNT - 1) * (24 * 60 * 60 * 1000).toLong()
                        val timeline = mTimeline
                        val record = timeline?.findRecordByTime(time)
                        // The third TimelineRecord value is true when the timeline is in SD card
                        // mode or missing, and false only for a cloud timeline.
                        viewModel?.timelineRecordSelected?.emitBy(TimelineRecord(record, time, timeline?.isSDCard != false))
                    } else {
                        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onScrollToEnd- emit ScrollToEnd")
                        viewModel?.timelineEvent?.emitBy(Pair(TimelineEventType.ScrollToEnd, TimelineEvent()))
                    }
                }

                override fun onSelectedTimeChanged(info: NewTimeline.ClipDragInfo?) {
                    info?.let { dragInfo ->
                        playBackFrag?.let {
                            // The drag range runs from startTime to startTime plus during seconds,
                            // converted to milliseconds. The record for that range goes to the
                            // playback fragment together with the drag info.
                            val start = mTimeline?.run { getTimelineRecord(dragInfo.startTime, dragInfo.startTime + dragInfo.during * 1000) }
                            it.onSelectedTimeChanged(dragInfo, start)
                        }
                    }

                }

                override fun onRecordSelected(timeline: NewTimeline?, record: ArchiveRecord?, time: Long) {
                    // Selections made on this timeline while it is in live mode are ignored, so
                    // scrolling the live timeline does not start playback.
                    if (mTimeline?.isbLiveMode() == true && mTimeline == timeline) {
                        return
                    }
                    Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onRecordSelected- paramArchiveRecord=$record, time=$time")
                    viewModel?.timelineRecordSelected?.emitBy(TimelineRecord(record, time, timeline?.isSDCard != false))
                }

                override fun onScrollStateChanged(scrollState: Int) {
                    viewModel?.timelineEvent?.emitBy(Pair(TimelineEventType.ScrollStateChanged, TimelineEvent(scrollState.toLong())))
                }

                override fun onTouchState(event: MotionEvent?) {}
                override fun onScaleCompleted() {}
            })
            // SD card or cloud mode for the timeline comes from the view model's choice for this
            // camera.
            setSDCard(viewModel?.isPlayWithSDCard(mCameraInfo) == true)
            // With time-zone support on, DateTimeHelper also receives the zone's display name.
            // Both branches give it the camera's zone and the phone's 24-hour setting.
            if (AppSetting.SUPPORTTIMEZONE) {
                val timeZone = TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo?.timeZone))
                DateTimeHelper.setTimeZone(timeZone, ZonePicker.getZoneName(this@MultiChannelLiveFragment.context, ZonePicker.getTimezoneID(mCameraInfo?.timeZone)), SystemUtils.is24HourFormat(this@MultiChannelLiveFragment.context))
            } else {
                DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo?.timeZone)), SystemUtils.is24HourFormat(this@MultiChannelLiveFragment.context))
            }
        }
    }

    /**
     * Message id for the delayed controller bar hide. showControllerBarEvent schedules it 6000 ms
     * ahead; a linkage zoom start or cancelHideControllerBarTime removes it.
     */
    private val MSG_HIDE_CONTROLLER_BAR = 1002

    /**
     * Created on the first tap on the bitrate text. Every tap is passed to it, and it decides when
     * to toggle the video details panel.
     */
    private var mClickNotifier: ClickNotifier? = null

    private fun initViews() {
        // initFlow runs first because it sets flowType, which updateFunctionGroupStyle reads at
        // the end of this method.
        initFlow()
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        mCameraInfo?.let {
            MultiChannelUIFlowHelper.initDeviceCustomUI(viewBinding, viewModel, it)
        }

        // Rerun on every screen mode value. The update red dot shows only in portrait, for an
        // online, updatable, not-busy, non-shared camera. Each flow-type button shows only in its
        // own orientation, when the camera supports switching.
        viewModel?.screenMode?.collect(lifecycleScope) {
            //设备在线且需要升级时，显示红点
            mCameraInfo?.run {
                val showHotPoint = isOnline && isHaveUpdate && !isDownloading && !isInstalling && !isOffByUpdate && !isPrivateShare
                viewBinding.redHot.visibility = if (showHotPoint) {
                    if (viewModel?.screenMode?.value == ScreenMode.Portrait) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }
            }
            viewBinding.btnSwitchFlowType.isVisible =
                it == ScreenMode.Portrait && MultiChannelUIFlowHelper.supportSwitchFlowType(
                    mCameraInfo,
                    false
                )
            viewBinding.btnSwitchFlowTypeLand.isVisible =
                it == ScreenMode.Landscape && MultiChannelUIFlowHelper.supportSwitchFlowType(
                    mCameraInfo,
                    true
                )
            viewBinding.btnSwitchPortraitDoorbellPlayerType.isVisible =
                it == ScreenMode.Portrait && mCameraInfo?.isVerticalDoorbell() == true
        }
        viewBinding.btnSettings.setImageResource(R.drawable.ico_setting)
        viewBinding.btnSettings.onClick {
            onSettingPress()
        }
        viewBinding.btnHideSmall.isVisible = showHideBtn()
        if (mCameraInfo?.isGunBallOfTypeA() == true) {
            viewBinding.btnHideSmall.setImageResource(R.drawable.gunball_btn_hide_small_merged)
        }
        viewBinding.btnHideSmall.onClick {
            // The negation of the current selected state is emitted and then the button flips, so
            // the emitted value always equals the button's new selected state.
            viewModel?.hideSmallPlayer?.emitBy(!it.isSelected)
            it.isSelected = !it.isSelected
        }
        // The layout buttons cycle through the layouts the camera offers, wrapping from the last
        // back to the first.
        viewBinding.btnSwitchFlowType.onClick {
            // Cycles through the supported layouts. With supported [A, B, C] and C current, (2 +
            // 1) % 3 = 0 picks A. A current value missing from the list has index -1 and moves to
            // the first entry.
            val types = MultiPlayerFlowType.values().filter { type -> mCameraInfo?.let { type.supportOnDevice(it) } == true }
            viewModel?.multiPlayerFlowType?.let { flow -> flow.emitBy(types[(types.indexOf(flow.value) + 1) % types.size]) }
        }
        viewBinding.btnSwitchFlowTypeLand.onClick {
            val types = MultiPlayerLandFlowType.values().filter { type -> mCameraInfo?.let { type.supportOnDevice(it) } == true }
            viewModel?.multiPlayerLandFlowType?.let { flow -> flow.emitBy(types[(types.indexOf(flow.value) + 1) % types.size]) }
        }
        viewBinding.btnSwitchPortraitDoorbellPlayerType.onClick {
            // Unlike the flow-type buttons, the doorbell player type cycles through every enum
            // value without a support check.
            viewModel?.portraitDoorbellPlayerType?.let { flow ->
                val nextIndex = (flow.value.ordinal + 1) % PortraitDoorbellPlayerType.values().size
                flow.emitBy(PortraitDoorbellPlayerType.values()[nextIndex])
            }
        }
        viewBinding.ivFunctionsFold.onClick {
            viewModel?.showFunctions?.let { flow ->
                flow.emitBy(!flow.value)
            }
        }

        with(viewBinding) {

            // Each tab item click goes through onTabClick, the same path that onResume and the
            // view model events use to open a tab.
            functionTabs.linear(RecyclerView.HORIZONTAL).setup {
                addType<TabItem>(R.layout.item_gunball_tab_menu)
                onClick(R.id.tab_item) {
                    val tabMenu = getModel<TabItem>().tabMenu
                    onTabClick(tabMenu)
                }
            }.models = mBottomTabs

            // mirror the tab strip's horizontal scroll position on the progress bar
            functionTabs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val horizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
                    val horizontalScrollRange =
                        recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
                    if (percentage == 0f) {
                        percentage = horizontalScrollOffset * 1.0f / horizontalScrollRange
                    }

                    // Example: range 1000 px, stored percentage 0.3 and dx 40 give distance 340,
                    // so the progress is 340 of 1000. At offset 0 the bar snaps to 0, and at the
                    // end it snaps to the full range, which clears rounding drift at both ends.
                    var distance = percentage * horizontalScrollRange + dx

                    if (horizontalScrollOffset == 0) distance = 0.0f
                    if (horizontalScrollOffset == horizontalScrollRange) distance =
                        horizontalScrollOffset * 1.0f

                    percentage = distance / horizontalScrollRange

                    tabsProgress.max = horizontalScrollRange
                    tabsProgress.progress = distance.toInt()
                    Logger2.d("MultiChannelLiveFragment", "max: ${tabsProgress.max}, progress: ${tabsProgress.progress}")
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }

        mCameraInfo?.let {
            // The controller receives the player area, the title time view, the camera, the shared
            // timeline and this fragment. initFunctionGroupViews must come after it, because a
            // null controller makes that method return with the group empty.
            controller =
                MultiChannelPlayerController(
                    viewBinding.layoutPlayerArea,
                    viewBinding.txtTitleTime,
                    it,
                    mTimeline,
                    this,
                )
        }
        initFunctionGroupViews()

        // A private share gets the share icon to the right of the title, 6 dp from the text.
        if(mCameraInfo?.isPrivateShare() == true){
            viewBinding.txtTitleName.compoundDrawablePadding = SizeUtils.dp2px(6f)
            viewBinding.txtTitleName.setCompoundDrawablesWithIntrinsicBounds(null,null,
                ResourcesCompat.getDrawable(resources, R.mipmap.icn_live_title_from_share, null),null)
        }

        viewBinding.txtTitleName.text =
            mCameraInfo?.getName(context, R.string.nvr_channel_title)
        viewBinding.txtTitleName.onClick(0L) {
            // Tapping the title adds the network check view only while
            // AppSetting.collectIFrameNetCheck is on.
            if (AppSetting.collectIFrameNetCheck) controller?.netCheckManager?.addViewIfNot()
        }
        viewBinding.txtBitrate.setOnClickListener {
            if (mClickNotifier == null) mClickNotifier =
                ClickNotifier(10, 5000) { onToggleVideoDetailsInfo() }
            mClickNotifier?.onClick()
        }
        MultiChannelUIFlowHelper.initCommonUI(viewBinding, mCameraInfo)
        with(viewBinding.linkageZoom) {
            setOnDetectListener(object : LinkageZoomView.OnDetectListener {
                // A linkage zoom detection that starts cancels the pending controller bar hide,
                // and its end sets isShowControllerBar, so the bar stays up during the gesture.
                override fun onStart() {
                    mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
                }

                override fun onFinish() {
                    viewModel?.isShowControllerBar = true
                }

                override fun onDetectComplete(x: Int, y: Int) {
                    // The zoom call suspends, so it is launched on the fragment's lifecycle scope
                    // and is cancelled with it. Nothing happens without a controller.
                    lifecycleScope.launch {
                        controller?.run {
                            zoom(x, y)
                        }
                    }
                }
            })
        }

        // Installs the window insets listener for portrait; onConfigurationChanged installs it
        // again for the other orientation.
        updateHeaderHeight(false)
        updateFunctionGroupStyle()
        LiveFragment.setSosIcon(mContext, mCameraInfo, mCameraInfo?.srcId ?: "", viewBinding.ivSos)
    }

    //是否支持展示码流信息
    private fun isBitrateVisible(): Boolean = isGroupItemEnabled && !isLand()

    private fun isLand(): Boolean {
        // Orientation here is whatever the view model's screenMode holds, not the current
        // Configuration.
        return viewModel?.screenMode?.value == ScreenMode.Landscape
    }

    private fun isSupportTab(show: Boolean): Boolean {
        // False for a missing camera or a private share, whatever show is; otherwise show decides.
        return mCameraInfo?.run {
            !isPrivateShare() && show
        } ?: false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted so the drag view is told the new orientation after this pass of layout changes.
        view?.post {
            controller?.playerBinder?.dragView?.setLand(isLand())
        }
        val screenMode = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenMode.Landscape
        } else {
            ScreenMode.Portrait
        }
        // The collector in bindOperateSetting requests the matching orientation from the activity
        // for each emitted mode.
        viewModel?.screenMode?.emitBy(screenMode)
        val isLand = screenMode == ScreenMode.Landscape
        MultiChannelUIFlowHelper.refreshWhenConfigurationChanged(
            viewBinding,
            mCameraInfo,
            viewModel?.bottomFragState?.value ?: false,
            isLand
        )

        //竖屏竖屏调整

        val left = viewBinding.linkageZoom
        // In landscape the linkage zoom layer is pinned to the parent's top and bottom with no
        // ratio. In portrait it sits below the space view at a 16:9 ratio.
        val params = left.layoutParams as ConstraintLayout.LayoutParams
        params.apply {
            topToBottom = if (isLand) ConstraintLayout.LayoutParams.UNSET else R.id.space
            topToTop = if (isLand) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            bottomToBottom =
                if (isLand) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET

            dimensionRatio = if (isLand) null else "16:9"
        }
        left.layoutParams = params
        simCardSwitchView()
        if (isLand) {
            // Landscape goes full screen and lets the layout extend under the system bars. The
            // portrait branch undoes each flag and restores a white status bar.
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            viewBinding.liveHeader.setBackgroundResource(R.drawable.bg_live_landscape_title_bar)
            // 设置温湿度显示模式
            tempHumiViewBinderLand?.setVisibility(
                if (tempHumiViewBinderLand?.isShown == true && canShowTempHumi()) {
                    View.VISIBLE
                } else {
                    View.GONE
                },
            )

            // The landscape icons copy the portrait icons' visibility before the portrait ones are
            // hidden, and the portrait branch copies it back the other way. Keep this order so the
            // state survives a rotation.
            controller?.landImgSignal?.visibility =
                if (viewBinding.imgSignal.isVisible) View.VISIBLE else View.GONE
            controller?.landBatterView?.visibility =
                if (viewBinding.batteryView.isVisible) View.VISIBLE else View.GONE

            viewBinding.imgSignal.visibility = View.GONE
            viewBinding.batteryView.visibility = View.GONE
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 只保留亮色状态栏
            }
            activity?.window?.statusBarColor =
                activity?.getColor(R.color.clr_white) ?: Color.WHITE

            tempHumiViewBinderLand?.setVisibility(View.GONE)
            viewBinding.btnHideSmall.isSelected = false
            viewBinding.imgSignal.visibility =
                if (controller?.landImgSignal?.isVisible == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            viewBinding.batteryView.visibility =
                if (controller?.landBatterView?.isVisible == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            controller?.landImgSignal?.visibility = View.GONE
            controller?.landBatterView?.visibility = View.GONE
        }

        MultiChannelUIFlowHelper.updateHeaderView(
            viewBinding, mCameraInfo,
            isLand,
        )

        // The portrait temperature and humidity overlay is shown only in portrait, and only while
        // canShowTempHumi allows it.
        tempHumiViewBinderPort?.setVisibility(
            if (!isLand && canShowTempHumi()) {
                View.VISIBLE
            } else {
                View.GONE
            },
        )
        // 300 ms later, once the new layout is in place, applyOrientationDelayed recomputes the
        // linkage zoom layer.
        viewBinding.root.postDelayed({ applyOrientationDelayed(this) }, 300)

        viewBinding.functionGroup.visibility =
            if (!isLand && mCameraInfo?.isScreenCamera() == false) View.VISIBLE else View.GONE
        viewBinding.flFunctionTabsContainer.visibility =
            if (!isLand) View.VISIBLE else View.GONE
        // The progress bar is needed only when there are more than five tabs; updateTabsUI uses
        // the same limit.
        viewBinding.tabsProgress.visibility =
            if (mBottomTabs.size <= 5) View.GONE else View.VISIBLE
        viewBinding.btnSettings.visibility = if (isLand) View.GONE else View.VISIBLE
        viewBinding.btnHideSmall.visibility =
            if (showHideBtn()) View.VISIBLE else View.GONE

        // Reapplies the current bottom panel state under the new orientation, which also reruns
        // the style, signal and header updates.
        showOrHideBottomFunctionFrag(viewModel?.bottomFragState?.value ?: false)
        updateHeaderHeight(isLand)
    }

    internal fun onHDClick() {
        Logger2.log(
            "MultiChannelLiveFragment",
            "MultiChannelLiveFragment#onHDClick- isRecording=${viewModel?.isRecording}"
        )
        // Quality cannot change while recording; the toast explains this and nothing else happens.
        if (viewModel?.isRecording == true) {
            ToastUtils.showShort(R.string.toast_recording_and_the_operation_is_prohibited)
            return
        }
        val qualityCount: Int = viewModel?.mVideoQualityStr?.size ?: 0
        // With fewer than two qualities there is nothing to pick, so the sheet is not shown.
        if (qualityCount < 2) {
            return
        }
        mCameraInfo?.run {
            val items = arrayListOf<String>()
            viewModel?.mHDStrTip?.forEach { inner -> inner?.run { items.add(this) } }
            // The sheet lists the tip texts and preselects the position of the current quality in
            // mVideoQualityStr. The tapped position indexes that same list, so the tips and the
            // qualities must be in the same order.
            MoreActionSheet.show(
                activity,
                items,
                viewModel?.mVideoQualityStr?.indexOf(currentVideoQuality) ?: 0
            )
                .setOnActionClickListener { position ->
                    viewModel?.mVideoQualityStr?.get(position)?.let { quality ->
                        switchVideoQuality(mContext, quality) { result ->
                            if (result == 0) {
                                // Only a result of 0 triggers the HD update, which makes
                                // bindOperateSetting rewrite the HD label from the new current
                                // quality.
                                viewModel?.operateSettingForUI?.emitBy(
                                    PlayerFunctionUI(
                                        PlayerOperateMenu.HD, true
                                    )
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy, so it also runs while the fragment is
     * paused or its view is being rebuilt.
     */
    private val networkListener = NetworkManager.INetworkStatusListener { connected ->
        Logger2.log("MultiChannelLiveFragment", "network_status \u7f51\u7edc\u72b6\u6001\u53d8\u5316: connected=$connected")
        if (connected) {
            controller?.onNetworkReconnect()
            // Only the AddMeal tab is touched by this update, and it stays enabled whether the
            // network is connected or not.
            updateNetworkDependentButtonsState(true)
        } else {
            controller?.onNetworkLost()
            updateNetworkDependentButtonsState(false)
            // An AP mode device is unreachable without the network, go back to the AP device list
            if (mCameraInfo?.isApMode == true) {
                activity?.startActivity(
                    Intent(activity, APDeviceListActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
                activity?.finish()
            }
        }
    }

    internal fun onSdCardStatusRefresh(model: LivePreviewViewModel, cameraInfo: CameraInfo, info: SdcardStatusInfo?) {
        // A null info does nothing. Status 4 takes priority and opens the format prompt; only
        // otherwise does otherDocumentsFlag 1 open the other-data dialog.
        if (info != null) {
            if(info.status == 4) {
                showPromptFormatSDCardDialog(model, cameraInfo)
            } else if(info.otherDocumentsFlag == 1) {
                showSDCardHasOtherDataDialog(model, cameraInfo)
            }
        }
    }

    // In landscape the controller bar is shown only while nothing is playing
    private val mHandlerCallback = Handler.Callback {
        // The message ids are read when a message is handled, after construction, so
        // MSG_UPDATE_PLAYER_BITRATE being declared below this callback does not matter.
        when (it.what) {
            MSG_UPDATE_PLAYER_BITRATE -> updatePlayerBitrate()
            MSG_HIDE_CONTROLLER_BAR -> viewModel?.isShowControllerBar =
                isLand() && viewModel?.playingState?.value != true
        }
        false
    }

    private val MSG_UPDATE_PLAYER_BITRATE = 1001

    private fun onSettingPress() {
        // The lazy camera does not change after its first read, so the non-null assertion below
        // holds once this check passes.
        mCameraInfo ?: return
        mCameraInfo!!.run {
            if (isApMode) {
                // The AP settings screen opens at most once until the next onResume clears the
                // flag.
                if (isToAPSettings) {
                    return
                }
                isToAPSettings = true
                Intent().run {
                    // AP devices open ContentActivity with fragment type 7 and the source id; no
                    // channel or token is passed.
                    putExtra(".fragmentType", 7)
                    putExtra(".src", srcId)
                    setClass(mContext, ContentActivity::class.java)
                    startActivity(this)
                }
            } else {
                EventTracker.getInstance().onEvent(mContext, "1_Video_CameraSettings")
                Intent().run {
                    putExtra(".src", srcId)
                    // Low power cameras open DHSettingActivity with the channel and set toSetting
                    // on the view model before leaving. Other cameras use the settings intent
                    // built with the account token.
                    if(isLowPower) {
                        setClass(mContext, DHSettingActivity::class.java)
                        putExtra(".CHANNEL_NO", channelNo)

                        viewModel?.toSetting = true
                        startActivity(this)
                    } else {
                        this@MultiChannelLiveFragment.startActivity(JumpUitl.createSettingIntent(mContext, srcId, CloudManager.getInstance().token, channelNo))
                    }
                }
            }
        }
    }

    private fun onSimCardSwitchClick() {
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onSimCardSwitchClick")
        // As in onSettingPress, low power cameras mark toSetting on the view model before the SIM
        // settings screen opens.
        if (mCameraInfo?.isLowPower() == true) {
            viewModel?.toSetting = true
        }
        mActivity.startActivity(
            JumpUitl.createSimVpn4gSettingIntent(
                mActivity,
                mCameraInfo?.srcId ?: ""
            )
        )
    }

    /**
     * Every menu that initTabs added, in default order. It is given to TabSortDialog alongside the
     * current order.
     */
    private val originSort: ArrayList<BottomTabMenu> = ArrayList()

    private fun onTabClick(item: BottomTabMenu, ptzController: PtzController? = null) {
        // When the camera's UI flow defines a custom bottom panel height for this tab, it is
        // applied before the tab's fragment is placed.
        val height =
            MultiChannelUIFlowHelper.customBottomFragmentHeight(mCameraInfo, item)
        if (height != null) {
            val params =
                viewBinding.bottomFrame.layoutParams as ConstraintLayout.LayoutParams
            params.height = height.toInt()
            viewBinding.bottomFrame.layoutParams = params
        }
        when (item) {

            BottomTabMenu.Ptz -> {
                showOrHideBottomFunctionFrag(true)
                // A new PTZ fragment replaces whatever bottom_frame holds. It gets the PTZ player
                // controller chosen with no specific controller, plus all player controllers.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.bottom_frame, MultiChannelPtzFrag(
                            mCameraInfo, controller?.getPTZPlayerController(null),
                            controller?.playerControllers, ptzController,
                        )
                    )
                    ?.commit()
            }

            BottomTabMenu.PtzList -> {
                showOrHideBottomFunctionFrag(true)
                // The PTZ list variant uses the controller passed in, the one directToPtzListFrag
                // delivers, and shows only the list.
                val frag = MultiChannelPtzFrag(
                    mCameraInfo, controller?.getPTZPlayerController(ptzController),
                    controller?.playerControllers, ptzController,
                )
                frag.onlyPtzList = true
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.bottom_frame, frag
                    )
                    ?.commit()
            }

            BottomTabMenu.SdcardPlayback -> {
                viewModel?.showPlayBackStatus = true
                showOrHideBottomFunctionFrag(true)
                // SD card playback gets one slot per player, or 1 when the count is unknown; cloud
                // playback below always gets 1.
                val maxCount = controller?.playerBinder?.playersCount ?: 1
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    // The new fragment is kept in playBackFrag so that timeline drags and the
                    // portrait timeline re-add reach it.
                    playBackFrag =
                        MultiChannelPlayBackFrag(
                            mCameraInfo, mTimeline,
                            true, maxCount
                        )
                    this.replace(
                        R.id.bottom_frame, playBackFrag!!
                    )
                        ?.commit()
                }
            }

            BottomTabMenu.CloudPlayback -> {
                viewModel?.showPlayBackStatus = true
                showOrHideBottomFunctionFrag(true)
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    playBackFrag =
                        MultiChannelPlayBackFrag(
                            mCameraInfo, mTimeline,
                            false, 1
                        )
                    this.replace(
                        R.id.bottom_frame, playBackFrag!!
                    )
                        ?.commit()
                }
            }

            BottomTabMenu.MessageNotify -> {
                // The click is reported to CLGPManager before the notification settings screen
                // opens.
                CLGPManager.getInstance().send(
                    "eventLog", CLGPBaseProperty(0),
                    "MessagePush", "MessagePushClick", "Event"
                )

                startActivity(
                    JumpUitl.createSettingNotifyIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.CloudAlbum -> {
                startActivity(
                    Intent().let {
                        it.putExtra(".src", mCameraInfo?.srcId)
                        it.putExtra(".ALBUM_TYPE", 901)
                        // Without a context, the whole onTabClick returns here and no screen
                        // opens.
                        it.setClass(context ?: return,CloudAlbumActivity::class.java)
                        it
                    }
                )
            }
            BottomTabMenu.Message -> {
                showOrHideBottomFunctionFrag(true)
                // The message panel gets an extra top margin from the UI flow helper, applied
                // right after the panel is shown.
                MultiChannelUIFlowHelper.updateBottomFrameTopMargin(viewBinding)
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.bottom_frame, MultiChannelLiveMessageFrag(mCameraInfo)
                    )
                    ?.commit()
            }
            BottomTabMenu.AccompanyElves -> {
                try {
                    // A null intent is skipped; any Throwable from building or starting it is only
                    // logged.
                    val intent = JumpUitl.createAccompanyElvesIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        0,
                    )
                    intent?.let { startActivity(it) }
                } catch (e: Throwable) {
                    Logger2.logError(
                        "MultiChannelLiveFragment",
                        "MultiChannelLiveFragment#onTabClick",
                        e
                    )
                }
            }
            BottomTabMenu.Music -> {}

            BottomTabMenu.Share -> {
                startActivity(
                    JumpUitl.createShareIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.LinkageSettings -> {
                startActivity(
                    JumpUitl.createSettingLinkageIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.Siren -> {
                val info = mCameraInfo ?: return
                // The siren is switched on IO. The tab refresh runs on the main thread, and only
                // if switchSiren returned true.
                lifecycleScope.launch(Dispatchers.IO) {
                    activity
                        ?: return@launch
                    if (info.switchSiren(activity!!)) {
                        withContext(Dispatchers.Main) { onSirenSwitched(info)}
                    }
                }
            }
            BottomTabMenu.Switch, BottomTabMenu.Camera ->
                mCameraInfo?.let {
                    // The power switch runs on IO through runSwitch; Switch and Camera share this
                    // path.
                    this@MultiChannelLiveFragment.lifecycleScope.launch(Dispatchers.IO) {
                        runSwitch(it)
                    }
                }

            BottomTabMenu.AutoTracking -> {
                this@MultiChannelLiveFragment.mCameraInfo?.let {
                    // Auto tracking runs on the lifecycle scope's default main dispatcher, unlike
                    // the power switch.
                    this@MultiChannelLiveFragment.lifecycleScope.launch {
                        runAutoTracking(it)
                    }
                }
            }

            BottomTabMenu.PeopleDetection -> switchPeopleDetection()

            BottomTabMenu.MotionDetection -> switchMotionDetection()

            BottomTabMenu.Clock -> {
                startActivity(
                    JumpUitl.createSettingClockIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.ScreenSaver -> {
                startActivity(
                    JumpUitl.createSettingScreenSaverIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }

            BottomTabMenu.BackgroundPicture -> {
                startActivity(
                    JumpUitl.createSettingWallPaperIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.ScreenOff -> {
                startActivity(
                    JumpUitl.createSettingScreenOffIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }

            BottomTabMenu.FullColorNight -> {
                val act = activity ?: return
                mCameraInfo?.let { it.showNightSheet(act) }
            }

            BottomTabMenu.Night -> {

                val nightItems = ArrayList<String>()
                mCameraInfo?.let { info ->
                    nightItems.addAll(nightVisionHashMap.keys)

                    // The preselected row is the label whose value equals the camera's current
                    // night vision value. With no match, the first row, Auto, is preselected.
                    var selectedIndex = 0
                    nightItems.forEachIndexed { index, key ->
                        val value = nightVisionHashMap[key]
                        if (value != null && value == (CameraCapabilityUtils.getNightVisionSetting(info)?.value as String?)) {
                            selectedIndex = index
                        }
                    }

                    val sheet = MoreActionSheet.show(
                        activity, nightItems, selectedIndex
                    )
                    sheet.setOnActionClickListener { position ->

                        onNightVisionClick(this@MultiChannelLiveFragment, nightItems, position)
                    }
                }
            }

            BottomTabMenu.Light -> {
                // A single option or an empty list shows no sheet.
                if (lightHashMap.size < 2) return
                mCameraInfo?.let { info ->
                    val nightItems = ArrayList<String>()
                    val rawValue = CameraCapabilityUtils.getLightSetting(info)?.value as String?
                    val selectedIndex = lightHashMap.values.indexOf(getLightLevelSafely(rawValue)).coerceAtLeast(0)
                    for (entry in lightHashMap.entries) {
                        nightItems.add(entry.key)
                    }
                    val sheet = MoreActionSheet.show(
                        activity, nightItems, selectedIndex
                    )
                    sheet.setOnActionClickListener { position ->
                        onLightClick(this@MultiChannelLiveFragment, nightItems, position)
                    }
                }
            }

            BottomTabMenu.FeedingRecord -> {
                showOrHideBottomFunctionFrag(true)
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.bottom_frame, MultiChannelFeedingScheduleFrag(mCameraInfo)
                    )
                    ?.commit()
            }

            BottomTabMenu.FeedingSchedule -> {
                try {

                    mCameraInfo?.let {
                        it.srcId?.let { it1 ->
                            startActivity(JumpUitl.createPetFeederFeedPlanIntent(this.context ,
                                it1, null, null))
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.logError(
                        "MultiChannelLiveFragment",
                        "MultiChannelLiveFragment#onTabClick FeedingSchedule",
                        e
                    )
                }
            }

            BottomTabMenu.AddMeal -> {
                try {

                    Logger2.log("MultiChannelLiveFragment", "user_click AddMeal按钮点击")

                    // A tap during a request shows the busy message in the success toast layout
                    // and sends nothing.
                    if (isAddMealInProgress) {
                        Logger2.v("MultiChannelLiveFragment", "user_click AddMeal正在进行中，显示忙碌提示")
                        val message = getString(R.string.feeder_error_food_occupied)
                        showSuccessToast(message)
                        return
                    }

                    Logger2.log("MultiChannelLiveFragment", "user_click AddMeal开始执行加餐")

                    handleAddMeal()
                } catch (e: Throwable) {
                    Logger2.d("MultiChannelLiveFragment", "user_click AddMeal按钮点击异常", e)
                }
            }

            BottomTabMenu.Sort -> {
                val act = activity
                    ?: return // 在onClick中检查，如果为null则不弹出对话框
                // The dialog gets the current order, the default order and the preference key.
                // When it applies, onSortApplied rebuilds the row from mBottomTabMenuList.
                val dialog = TabSortDialog(
                    act, mBottomTabMenuList, originSort, getSortKey()
                ) {
                    onSortApplied(this@MultiChannelLiveFragment)
                }
                dialog.show(act.supportFragmentManager, "TabSortDialog")
            }
            else -> {}
        }

    }

    /**
     * Holds the SD card dialog last shown, either the format prompt or the other-data dialog. Both
     * show methods check it, so each is skipped while the other is up, and the cancel paths set it
     * back to null.
     */
    internal var promptFormatSDCardDialog: PromptFormatSDCardDialog? = null

    private fun setDisplayEffect() {
        // Toggles between 1 and 0 and pushes the new value to every player the binder holds.
        mAIDisplayEffect = if (mAIDisplayEffect == 1) 0 else 1
        updateIvAiEffectIcon()

        this.controller?.playerBinder?.playerControllers?.values?.forEach { player ->
            player?.setDisplayEffect(mAIDisplayEffect)
        }
    }

    private fun setupSOSPackageListener() {
        val camera = mCameraInfo ?: return
        // Only refresh events for this device's source id pass the filter. Each one redraws the
        // SOS icon for as long as the fragment's lifecycle scope lives.
        ServicePackageManager.deviceServicePackageRefreshEvent
            .filter { it == camera.srcId }
            .collect(lifecycleScope) { srcId ->
                Logger2.log(TAG, "SOS package refresh for device: $srcId")
                LiveFragment.setSosIcon(mContext, camera, srcId, viewBinding.ivSos)
            }
    }

    private fun showAICloseDialog() {
        // Only the positive button acts. It turns the effect off, since this dialog is shown only
        // while the effect is on.
        CommonAlertDialog(mActivity) {
            setTitle(R.string.group_tips_title)
            setMessage(R.string.play_ai_close_tip)
            onPositiveClickListener = {
                setDisplayEffect()
                dismiss()
            }
        }.show()
    }

    fun showAddMealErrorDialog(message: String) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_meal_error)

        // The window background is made transparent, and the width is fixed at 380 dp with
        // wrap-content height.
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            params.width = SizeUtils.dp2px(380f)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }

        dialog.findViewById<TextView>(R.id.tv_title).apply {
            text = getString(R.string.feeding_falut_push)
            setTypeface(null, Typeface.BOLD)
            gravity = Gravity.CENTER_HORIZONTAL
        }

        dialog.findViewById<TextView>(R.id.tv_content).apply {
            text = message
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_gray))
        }

        dialog.findViewById<Button>(R.id.btn_confirm).apply {
            text = getString(R.string.btn_i_know)
            setBackgroundResource(R.drawable.bg_blue_rounded_button)
            setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            setOnClickListener { dialog.dismiss() }
        }

        dialog.show()
    }

    private fun showHideBtn(): Boolean {
        // True only in landscape, with player items enabled, for gun-ball cameras.
        return isLand() && isGroupItemEnabled && mCameraInfo?.isGunBall == true
    }

    private fun showNextGuide() {
        // Three one-time guides are chained. Each one, when dismissed, clears its preference flag
        // and calls showNextGuide again, so they appear one at a time: hide functions, then
        // linkage zoom, then tab tips.
        val isShowHideFunc = preferences
            .getBoolean(".MULTI_PLAYER_HIDE_FUNCTION", true)
        if (isShowHideFunc && MultiChannelUIFlowHelper.supportHideFunctions(mCameraInfo)) {
            val context = viewBinding.root.context
            MultiChannelLiveGuidePresenter(context).showHideFunctionsGuide(
                target = viewBinding.ivFunctionsFold,
                then = {
                    preferences.putBoolean(
                        ".MULTI_PLAYER_HIDE_FUNCTION", false
                    ).commit()
                    showNextGuide()
                }
            )
            return
        }

        val isShowLinkageZoom = preferences
            .getBoolean(".GUNBALL_LINKAGE_ZOOM_SHOW", true)

        // The linkage zoom guide needs a target view from the controller. With none, this guide is
        // skipped for now and its flag stays set, so it can show on a later call.
        if (isShowLinkageZoom && isSupportTab(mCameraInfo?.isLinkageZoomSupported == true)) {
            val playerBinder = controller?.getGuideTargetView()
            if (playerBinder != null) {
                val context = viewBinding.root.context
                MultiChannelLiveGuidePresenter(context).showLinkageZoomGuide(
                    target = playerBinder,
                    then = {
                        preferences.putBoolean(
                            ".GUNBALL_LINKAGE_ZOOM_SHOW", false
                        ).commit()
                        showNextGuide()
                    }
                )
                return
            }
        }

        val isShowTip = preferences
            .getBoolean(".GUNBALL_FUNCTION_TAB_TIPS_SHOW", true)
        // The tab tips guide is last and does not call showNextGuide again. It shows only when the
        // camera is known and not a private share.
        if (isShowTip && mCameraInfo?.isPrivateShare == false) {
            val context = viewBinding.root.context
            MultiChannelLiveGuidePresenter(context).showTabTipsGuide(
                target = viewBinding.functionTabs,
                then = {
                    preferences
                        .putBoolean(
                            ".GUNBALL_FUNCTION_TAB_TIPS_SHOW",
                            false
                        ).commit()
                }
            )
        }
    }

    /**
     * 显示或隐藏底部功能栏Fragment
     * @param show true表示显示，false表示隐藏
     */
    private fun showOrHideBottomFunctionFrag(show: Boolean) {
        Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - START, show=$show, isLand=${isLand()}")
        
        // Log header position before change
        val headerLocation = IntArray(2)
        // The header position is logged before and after the change; the same array is reused in
        // the posted block.
        viewBinding.liveHeader.getLocationOnScreen(headerLocation)
        Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - BEFORE: header location=${headerLocation[1]}, height=${viewBinding.liveHeader.height}, padding=${viewBinding.liveHeader.paddingTop}")
        
        // The new state goes to the view model first and then to the player binder, before the UI
        // flow is refreshed from it.
        this.viewModel?.bottomFragState?.emitBy(show)
        this.controller?.playerBinder?.onBottomFunctionFragVisibleChanged(show)
        viewBinding.ivFunctionsFold.isVisible =
            MultiChannelUIFlowHelper.supportHideFunctions(mCameraInfo) && !show && !isLand()
        
        // 刷新UI流程
        MultiChannelUIFlowHelper.refreshUIFlow(viewBinding, mCameraInfo, show, isLand())
        
        // 隐藏底部功能栏时，在bottom_frame中放入空Fragment
        if (!show) {
            // Hiding puts an empty Fragment into bottom_frame, which removes the panel's fragment.
            // It also clears showPlayBackStatus, so a rotation to portrait no longer re-adds the
            // timeline.
            this.activity?.supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.bottom_frame, Fragment())
                ?.commit()
            this.viewModel?.showPlayBackStatus = false
        }
        
        // 在显示或隐藏后更新功能按钮组样式
        updateFunctionGroupStyle()
        // 更新信号显示状态
        updateSignalViewStatus()
        
        // 更新header相关视图
        Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - Before updateHeaderView")
        MultiChannelUIFlowHelper.updateHeaderView(viewBinding, mCameraInfo, isLand())
        Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - After updateHeaderView")
        
        // 处理系统栏可见性（非横屏模式下）
        if (!isLand()) {
            // Only the portrait show case touches the window; the hide case keeps the current
            // flags.
            if (show) {
                // 显示系统栏（清除FLAG_FULLSCREEN）
                Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - Setting window flags for SHOW")
                this.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                this.activity?.window?.decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or  // 设置状态栏为浅色模式
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE  // 保持布局稳定
                    // 注意：不添加 FULLSCREEN，确保系统栏显示
                )
                this.activity?.window?.statusBarColor = this.activity?.getColor(R.color.clr_white) ?: Color.WHITE
            } else {
                Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - HIDE branch, skip window flags setting")
            }
        }
        
        // Log header position after layout update
        viewBinding.root.post {
            // 更新header高度
            updateHeaderHeight(isLand())

            viewBinding.liveHeader.getLocationOnScreen(headerLocation)
            Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - AFTER: header location=${headerLocation[1]}, height=${viewBinding.liveHeader.height}, padding=${viewBinding.liveHeader.paddingTop}")
        }
    }
    

    /**
     * 显示SD卡格式化提示框
     */
    private fun showPromptFormatSDCardDialog(model: LivePreviewViewModel, cameraInfo: CameraInfo) {
        Logger2.log(TAG, "MultiChannelLiveFragment#showPromptFormatSDCardDialog")

        // 设备共享的用户不进行格式化sd卡操作
        if (cameraInfo.isPrivateShare) {
            return
        }
        // 仅保持一份格式化sd卡弹窗提示
        if (promptFormatSDCardDialog != null && promptFormatSDCardDialog?.isShowing == true) {
            return
        }

        // 当前设备显示过一次提示sd卡需要格式化的弹窗就不再显示。
        val notifyKey = LiveFragment.getSDCardFormatErrorFlagKey(cameraInfo.srcId)
        if (preferences.getBoolean(notifyKey, false)) {
            return
        }

        // The format runs on the fragment's lifecycle scope, so it continues after this dialog is
        // dismissed but is cancelled together with the fragment.
        promptFormatSDCardDialog = PromptFormatSDCardDialog(mActivity, cameraInfo).apply {
            onPositiveClickListener = {
                // 用户点击格式化按钮，进行格式化
                preferences.putBoolean(notifyKey, true).commit()
                this@MultiChannelLiveFragment.lifecycleScope.launch { formatSDCard(model, cameraInfo) }
                dismiss()
            }

            onNegativeClickListener = {
                // 隐藏当前提醒
                dismiss()
                preferences.putBoolean(notifyKey, true).commit()
            }
        }.apply { show() }
    }

    /**
     * Found inside the talk button's state list drawable by startAudioTalkAnimation. It is stopped
     * and set to null when a talk ends, and updateFunctionGroupStyle restarts it while it is set.
     */
    private var mAudioTalkAnimation: AnimationDrawable? = null

    private fun updateBottomTabs() {
        // Each of the three feeding menus is dropped unless the camera is a feeder. The schedule
        // also needs feedingSchedules_v2 support 1, and AddMeal needs add-meal support. Every
        // other menu in the list passes unchecked.
        mBottomTabs.clear()
        mBottomTabMenuList.forEach {
            when (it) {
                BottomTabMenu.FeedingRecord -> {
                    if (mCameraInfo?.let { info -> CameraCapabilityUtils.isFeeder(info) } != true) {
                        return@forEach
                    }
                }

                BottomTabMenu.FeedingSchedule -> {
                    val support = mCameraInfo?.let { info ->
                        CameraCapabilityUtils.isFeeder(info) &&
                                info.settingProfile?.general?.feedingSchedules_v2?.support == 1
                    } ?: false
                    if (!support) {
                        return@forEach
                    }
                }

                BottomTabMenu.AddMeal -> {
                    if (mCameraInfo?.let { info ->
                            CameraCapabilityUtils.isFeeder(info) &&
                            CameraCapabilityUtils.isSupportAddMeal(info)
                        } != true) {
                        return@forEach
                    }
                }

                else -> {}
            }
            mBottomTabs.add(TabItem(it))
        }

        // The Sort tab is always last, and only for cameras that are not private shares.
        if (isSupportTab(true)) {
            mBottomTabs.add(TabItem(BottomTabMenu.Sort))
        }

        updateTabsUI()
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }

    private fun updateFunctionGroupStyle() {

        val cameraInfo = mCameraInfo
        // usePureWhiteStyle comes from the UI flow helper and the bottom panel's visibility. It
        // picks level 1 or 0 for image items and for text item backgrounds.
        val usePureWhiteStyle = MultiChannelUIFlowHelper.isUseDarkStyle(cameraInfo, viewBinding.bottomFrame.isVisible)

        viewBinding.functionGroup.children.forEach { view ->
            val menuView = view as? ImageView
            val level =
                if (usePureWhiteStyle) '\u0001'.code else '\u0000'.code
            menuView?.run {
                // The voice changer button swaps its level-list drawable for the light or dark
                // variant instead of using the style level, because its level carries the voice
                // type set by the VoiceChanger UI update.
                if (view.tag == PlayerOperateMenu.VoiceChanger) {
                    val res = if (usePureWhiteStyle) {
                        R.drawable.level_list_voice_changer_light
                    } else R.drawable.level_list_voice_changer
                    setImageResource(res)
                } else {
                    setImageLevel(level)
                }
                // A running talk animation is restarted on the duplex talk button after its style
                // changes.
                if (view.tag == PlayerOperateMenu.AudioTalkDuplex) {
                    mAudioTalkAnimation?.apply {
                        startAudioTalkAnimation(this@run)
                    }
                }
            }
            view.findViewById<TextView?>(R.id.txt_name)?.also { tv ->
                tv.background.level = level
                val textColor = if (usePureWhiteStyle) {
                    resources.getColorStateList(R.color.text_color_gunball_live_hd, null)
                } else {
                    resources.getColorStateList(R.color.text_color_gunball_live_hd_dark, null)
                }
                tv.setTextColor(textColor)
            }

        }

        // The bitrate text is white with the white style. The status bar is black for the white
        // style in the overlapping layout. Otherwise it is black only when functions can be hidden
        // and the bottom panel is open, and white in all other cases.
        activity?.also { act ->
            viewBinding.txtBitrate.setTextColor(
                act.getColor(
                    if (usePureWhiteStyle) R.color.clr_white else R.color.theme_txt_standard
                )
            )
            ScreenUtils.setWindowStatusBarColor(
                act,
                if (usePureWhiteStyle && flowType == FLOW_LIVE_PLAY) {
                    R.color.clr_black
                } else {
                    if (MultiChannelUIFlowHelper.supportHideFunctions(mCameraInfo) && viewBinding.bottomFrame.isVisible) R.color.clr_black else R.color.clr_white
                }
            )
        }
    }

    private fun updateFunctionGroupVisible() {
        viewBinding.functionGroup.children.find {
            it.tag == PlayerOperateMenu.StartAndPause
        }?.also {
            // StartAndPause is hidden while live or while isLive is unknown, and shown in
            // playback. Talk and HD below are the reverse: they show only when isLive is true.
            it.visibility = if (viewModel?.isLive != false) View.GONE else View.VISIBLE
        }

        viewBinding.functionGroup.children.find {
            it.tag == PlayerOperateMenu.AudioTalkDuplex || it.tag == PlayerOperateMenu.AudioTalk
        }?.also {
            it.visibility = if (viewModel?.isLive != true) View.GONE else View.VISIBLE
        }

        viewBinding.functionGroup.children.find {
            it.tag == PlayerOperateMenu.HD
        }?.also {
            it.visibility = if (viewModel?.isLive != true) View.GONE else View.VISIBLE
        }

        viewBinding.functionGroup.children.find {
            it.tag == PlayerOperateMenu.Speed
        }?.also {
            // 分享 设备
            val isShare = mCameraInfo?.isPrivateShare() != false
            val showSpeed =
                !isShare && (viewModel?.isLive == false) && (viewModel?.isPlayWithSDCard(
                    mCameraInfo
                ) == false || CameraCapabilityUtils.isSupportPlaybackSpeed(mCameraInfo))
            it.visibility = if (showSpeed) View.VISIBLE else View.GONE
        }
    }

    private fun updateHeaderHeight(isLand: Boolean) {
        // 打印当前头部高度
        val headerH = viewBinding.liveHeader.layoutParams.height
        Logger2.debug(TAG, "layout_debug updateHeaderHeight enter isLand=$isLand headerH=$headerH paddingTop=${viewBinding.liveHeader.paddingTop}")
        // Each call replaces the root's insets listener with one that captures this isLand value,
        // and requestApplyInsets below makes it run now.
        ViewCompat.setOnApplyWindowInsetsListener(
            viewBinding.root
        ) { v, insets ->
            val barInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            val density = SystemUtils.getDeviceDensity(mContext)

            val statusBarHeight =
                if (isLand || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) 0 else barInsets.top
            val navBarHeight = if (isLand) 0 else navInsets.bottom

            // The header height is 48 dp converted to pixels, for example 144 px at density 3.
            val baseHeight = (48 * density).toInt()
            val lp = viewBinding.liveHeader.layoutParams as ConstraintLayout.LayoutParams
            // 调整头部高度，并以状态栏高度作为顶部间距
            lp.height = baseHeight
            lp.topMargin = statusBarHeight
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            viewBinding.liveHeader.layoutParams = lp
            viewBinding.liveHeader.setPadding(0, 0, 0, 0)

            // 导航栏高度由 flFunctionTabsContainer 的底部间距处理
            val tabsContainerLp = viewBinding.flFunctionTabsContainer.layoutParams as ConstraintLayout.LayoutParams
            // In portrait the navigation bar inset becomes the tab container's bottom margin; in
            // landscape the margin is 0.
            tabsContainerLp.bottomMargin = navBarHeight
            viewBinding.flFunctionTabsContainer.requestLayout()

            viewBinding.root.setPadding(0, 0, 0, 0)

            val headerH = viewBinding.liveHeader.layoutParams.height
            Logger2.debug(TAG, "layout_debug updateHeaderHeight insets status=$statusBarHeight nav=$navBarHeight baseH=$baseHeight headerH=$headerH paddingTop=${viewBinding.liveHeader.paddingTop}")
            insets
        }
        ViewCompat.requestApplyInsets(viewBinding.root)
    }

    private fun updateLinkageZoom() {
        // Ready means live, player items enabled and the controller bar shown; in landscape the
        // gun player must also be the big one. Any unknown view model value counts as not ready.
        val isReady = !(!(viewModel?.isLive ?: false) || !isGroupItemEnabled ||
            !(viewModel?.isShowControllerBar ?: false)) && (
            if (isLand()) {
                viewBinding.root.findViewById<GunballDragView?>(R.id.drag_view)?.isGunInBig ?: false
            } else true
        )

        mCameraInfo?.also { info ->
            if (CameraCapabilityUtils.isSupportLinkageZoom(info)) {
                info.settingProfile?.general?.dvc_gblzoom?.takeIf { it.support > 0 }?.value?.also {
                    // 值格式为 "x:y"
                    val values = it.split(":")
                    var x = 0
                    var y = 0
                    if (values.size > 1) {
                        try {
                            x = values[0].toInt()
                            y = values[1].toInt()
                        } catch (e: NumberFormatException) {
                            Logger2.error("MultiChannelPlayerController", "NumberFormatException: ${e.message}")
                        }
                    }
                    // Visibility and coordinates are set only when the setting has support above 0
                    // and a value; otherwise a supporting camera keeps whatever the layer showed.
                    viewBinding.linkageZoom.visibility = if (isReady) View.VISIBLE else View.GONE
                    viewBinding.linkageZoom.setCoordinate(x, y)
                }
            } else {
                viewBinding.linkageZoom.visibility = View.GONE
            }
        }
    }

    /**
     * 更新网络依赖按钮状态
     */
    private fun updateNetworkDependentButtonsState(isConnected: Boolean) {
        try {
            Logger2.debug(TAG, "network_status 更新网络依赖按钮状态: networkConnected=$isConnected")
            // Only AddMeal tabs are updated here; other tabs keep their enabled state through
            // network changes.
            mBottomTabs.filter { it.tabMenu == BottomTabMenu.AddMeal }.forEach { tab ->
                tab.tabMenu.setEnabled(true) // 喂食添加按钮不受网络状态影响
                Logger2.debug(TAG, "network_status AddMeal按钮状态: ${tab.tabMenu.name}, isEnabled=true (不受网络状态影响)")
            }

            // 刷新底部标签页UI
            viewBinding.functionTabs.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            Logger2.exception(TAG, "network_status 更新网络依赖按钮状态失败", e)
        }
    }

    private var tempHumiViewBinderLand: LiveTempHumiViewBinder? = null // 横屏温湿度浮层

    private var tempHumiViewBinderPort: LiveTempHumiViewBinder? = null // 竖屏温湿度浮层

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first read of mCameraInfo happens here, so the lookup from the arguments runs during
        // onCreate.
        PlayerFlowLogger.multiFragmentCreate(
            mCameraInfo?.srcId,
        )
        // Registered for the whole fragment lifetime; onDestroy removes it.
        NetworkManager.addListener(networkListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PlayerFlowLogger.multiFragmentCreateView(
            mCameraInfo?.srcId,
        )
        viewBinding = FragGunballLiveBinding.inflate(layoutInflater, container, false)
        // A missing camera asks the activity to finish, but the view is still built; every
        // camera-dependent step below is skipped through null checks.
        if (mCameraInfo == null) {
            activity?.finish()
        }
        mCameraInfo?.let {
            // The landscape overlay sits in the header and starts hidden. The portrait overlay
            // reports its notify types through onCreateViewTempHumiCallback.
            tempHumiViewBinderLand = LiveTempHumiViewBinder(
                viewBinding.liveHeader.findViewById(R.id.temperature_and_humidity),
                it,
            ).apply { setVisibility(View.GONE) }
            tempHumiViewBinderPort =
                LiveTempHumiViewBinder(
                    viewBinding.portraitTemperAndHumi.findViewById(R.id.temperature_and_humidity),
                    it,
                    { fragment -> onCreateViewTempHumiCallback(this, fragment) },
                )
        }
        val playerType = PlayerFlowLogger.PlayerType.MULTI
        PlayerFlowLogger.viewInitTimeline(
            playerType,
            mCameraInfo?.srcId,
            "start",
        )
        // The timeline is built before initViews, because the controller and the function group
        // items are created with mTimeline.
        initTimeline()
        PlayerFlowLogger.viewInitTimeline(
            playerType,
            mCameraInfo?.srcId,
            "end",
        )
        bindOperateSetting()
        PlayerFlowLogger.viewInitTabs(
            playerType,
            mCameraInfo?.srcId,
            "start",
        )
        // Tabs are read before initViews, which sets mBottomTabs as the RecyclerView models. The
        // adapter notify inside initTabs finds no adapter yet and does nothing.
        initTabs()
        PlayerFlowLogger.viewInitTabs(
            playerType,
            mCameraInfo?.srcId,
            "end",
        )
        PlayerFlowLogger.viewInitViews(
            playerType,
            mCameraInfo?.srcId,
            "start",
        )
        initViews()
        PlayerFlowLogger.viewInitViews(
            playerType,
            mCameraInfo?.srcId,
            "end",
        )
        PlayerFlowLogger.viewBindEvents(
            playerType,
            mCameraInfo?.srcId,
            "start",
        )
        // Event collectors are bound after initViews, so the controller and the function group
        // already exist when they run.
        bindTabEvent()
        bindTimelineEvent()
        bindPlayerStatus()
        bindDeviceStatus()
        PlayerFlowLogger.viewBindEvents(
            playerType,
            mCameraInfo?.srcId,
            "end",
        )
        // Configuration and status requests start only once all collectors are in place.
        requestDeviceConfigAndStatus()
        DeviceEventDispatcher.collectAllEvent(lifecycleScope, this)
        setupSOSPackageListener()
        PlayerFlowLogger.multiFragmentCreateViewEnd(
            mCameraInfo?.srcId,
        )

        // Sets the SIM switch icon for the starting orientation; onConfigurationChanged runs it
        // again on each rotation.
        simCardSwitchView()
        return viewBinding.root
    }

    override fun onDestroy() {
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onDestroy- start")
        PlayerFlowLogger.multiFragmentDestroy(
            mCameraInfo?.srcId,
        )
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The network listener, the controller's players and this camera's saved PTZ favorites are
        // all released here, in onDestroy.
        NetworkManager.removeListener(networkListener)
        controller?.onDestroy()
        mCameraInfo?.let {
            PtzFavoriteManager.clearPtzInfo(it.srcId)
        }

        super.onDestroy()
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onDestroy- end")
    }

    override fun onLineDevice(cameraInfo: CameraInfo?, payload: Any?) {
        // Events for other devices, and any event while the camera is missing, are ignored.
        if (mCameraInfo?.let { CameraCapabilityUtils.isSameDevice(it, cameraInfo?.srcId) } != true) return
        PlayerFlowLogger.deviceOnline(
            PlayerFlowLogger.PlayerType.MULTI,
            mCameraInfo?.srcId,
        )
        viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.OnLine)
    }

    private fun bindOperateSetting() {
        viewModel?.apply {
            // Each value of operateSetting is handled by a new OperateSettingHandler built with
            // the view model and this fragment.
            operateSetting.collect(lifecycleScope, collector = operateSettingCollector(this, this@MultiChannelLiveFragment))


            operateSettingForUI.collect(lifecycleScope) {
                Logger2.log("MultiChannelLiveFragment","MultiChannelLiveFragment#bindOperateSetting- ${it}")
                // A null menu applies the selected and enabled values to every item of the
                // function group; otherwise they go only to the item whose tag equals the menu. A
                // null value leaves that property untouched.
                if (it.menu == null) {
                    viewBinding.functionGroup.children.forEach { v ->
                        it.isSelected?.apply {
                            this@MultiChannelLiveFragment.setCommonSelected(
                                v,
                                this
                            )
                        }
                        it.isEnabled?.apply {
                            this@MultiChannelLiveFragment.setCommonEnabled(
                                v,
                                this
                            )
                        }
                    }
                } else {
                    val view = viewBinding.functionGroup.children.firstOrNull { v ->
                        v.tag == it.menu
                    }
                    if (view != null) {
                        it.isSelected?.apply { this@MultiChannelLiveFragment.setCommonSelected(view, this) }
                        it.isEnabled?.apply { this@MultiChannelLiveFragment.setCommonEnabled(view, this) }
                    }
                }

                it.menu?.apply {
                    when (this) {
                        PlayerOperateMenu.VoiceChanger -> {
                            val view =
                                viewBinding.functionGroup.children.firstOrNull { v -> v.tag == this }
                            view?.apply {
                                controller?.getVoiceType()?.level?.let {
                                    (this as? ImageView)?.setImageLevel(
                                        it
                                    )
                                }
                            }
                        }

                        PlayerOperateMenu.Capture -> {
                            (it.list as? List<SnapshotManager.CaptureResult>)?.apply {
                                // The cast checks only that list is a List, not its element type.
                                // A zero code with a missing path counts as a failure here;
                                // non-zero codes are told apart below. An empty
                                // list passes here and shows an empty popup.
                                if (any { r ->
                                        r.code == 0 && r.path == null
                                    }) {
                                    SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
                                } else {
                                    // When every result has code 0, landscape gets a toast and
                                    // portrait gets a popup with the image paths, which opens the
                                    // cloud album when tapped. Otherwise code 2 anywhere gives the
                                    // low memory toast, and other failures give the generic one.
                                    if (filter { r -> r.code == 0 }.size == this.size) {
                                        if (isLand()) SystemUtils.showShortToast(mContext, R.string.tip_snap_pic)
                                        else LivePopCapturePresenter(mContext, mCameraInfo, true){startActivity(
                                            Intent(context, CloudAlbumActivity::class.java)
                                                .putExtra(".ALBUM_TYPE", 902)
                                                .putExtra(
                                                    ".IS_AP_MODE",
                                                    mCameraInfo?.isApMode
                                                )
                                        )}.showAsTopCapture(viewBinding.layoutPlayerArea.spaceRightTop,
                                            map { r -> r.path },
                                            LivePopCapturePresenter.PopLocation.Non
                                        )
                                    } else {
                                        // code 2 means the capture ran out of memory
                                        if (any { r -> r.code == 2 })
                                            SystemUtils.showShortToast(mContext, R.string.live_capture_low_memory)
                                        else
                                            SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
                                    }
                                }
                            }
                        }

                        PlayerOperateMenu.Record -> {
                            it.isSelected?.let { record ->
                                viewModel?.isRecording = record
                                // A selected value shows and starts the record timer and marks the
                                // view model as recording, which blocks quality changes in
                                // onHDClick. A false value stops the timer.
                                viewBinding.txtRecordTime.visibility =
                                    if (record) View.VISIBLE else View.GONE
                                if (record) {
                                    // Restart the timer from now and prefix the minutes to its format
                                    viewBinding.txtRecordTime.base = SystemClock.elapsedRealtime()
                                    val time = SystemClock.elapsedRealtime()
                                    time.let { t ->
                                        val currTime =
                                            (t - viewBinding.txtRecordTime.base).div(1000).div(60)
                                        viewBinding.txtRecordTime.format = "0$currTime:%s"
                                    }
                                    viewBinding.txtRecordTime.showHoursMinutesSeconds()
                                    viewBinding.txtRecordTime.start()
                                } else {
                                    viewBinding.txtRecordTime.stop()
                                }
                            }
                            (it.list as? List<String>)?.apply {
                                LivePopCapturePresenter(mContext, mCameraInfo, true){startActivity(
                                        Intent(context, CloudAlbumActivity::class.java)
                                            .putExtra(".ALBUM_TYPE", 902)
                                            .putExtra(
                                                ".IS_AP_MODE",
                                                mCameraInfo?.isApMode
                                            )
                                    )}.showAsTopRecord(
                                    viewBinding.layoutPlayerArea.spaceRightTop,
                                    this,
                                    LivePopCapturePresenter.PopLocation.Non
                                )
                                SystemUtils.showShortToast(mContext, R.string.tip_snap_video)
                            }
                        }

                        PlayerOperateMenu.HD -> {
                            val hdViewGroup =
                                viewBinding.functionGroup.children.firstOrNull { v -> v.tag == this }
                            hdViewGroup?.apply {
                                // The HD label is rewritten from the tip text of the camera's
                                // current video quality.
                                findViewById<TextView>(R.id.txt_name).text =
                                    viewModel?.let { model ->
                                        mCameraInfo?.let { info ->
                                            model.getVideoQualityTip(info.getCurrentVideoQuality())
                                        }
                                    }
                            }
                        }


                        PlayerOperateMenu.AudioTalkDuplex -> {
                            val view =
                                viewBinding.functionGroup.children.firstOrNull { v ->
                                    v.tag == PlayerOperateMenu.AudioTalkDuplex
                                }
                            view?.apply {
                                it.isSelected?.let { audio ->
                                    if (audio && this.isSelected) {
                                        this@MultiChannelLiveFragment.startAudioTalkAnimation(
                                            this as ImageView
                                        )
                                    } else {
                                        SystemUtils.showShortToast(
                                            mContext,
                                            R.string.notification_end_of_the_call
                                        )
                                        (mAudioTalkAnimation as? AnimationDrawable)?.stop()
                                        mAudioTalkAnimation = null
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            screenMode.collect(lifecycleScope) { mode ->
                activity?.apply {
                    // Orientation requests follow screenMode. Going back to portrait while
                    // playback is shown re-adds the timeline to the playback fragment.
                    if (mode == ScreenMode.Landscape) {
                        com.blankj.utilcode.util.ScreenUtils.setLandscape(this)
                    } else {
                        com.blankj.utilcode.util.ScreenUtils.setPortrait(this)
                        if (showPlayBackStatus) {
                            playBackFrag?.addTimeline()
                        }
                    }
                }
            }
            showVideoDetailsInfoEvent.collect(lifecycleScope) {
                onToggleVideoDetailsInfo()
            }
        }
    }

    private fun bindPlayerStatus() {
        viewModel?.playerStatusEvent?.collect(lifecycleScope) {
            when (it.first) {
                PlayerStatus.BLive -> {
                    updateFunctionGroupVisible()
                }

                PlayerStatus.Playing -> {
                    // For Playing, the event's second value must be a Boolean; the cast throws
                    // otherwise.
                    isGroupItemEnabled = it.second as Boolean

                    viewBinding.functionGroup.children.forEach { itemView ->
                        if (itemView.tag == PlayerOperateMenu.StartAndPause && isGroupItemEnabled) {
                            viewModel?.operateSettingForUI?.emitBy(
                                PlayerFunctionUI(
                                    PlayerOperateMenu.StartAndPause,
                                    true
                                )
                            )
                        }

                        // Each item then goes through setCommonEnabled, which also requires
                        // isGroupItemEnabled and a timeline that is not in manager mode.
                        setCommonEnabled(itemView, it.second as Boolean)
                    }
                    // Light and Siren follow the players' enabled state, while AddMeal below is
                    // always enabled.
                    mBottomTabs.filter {
                        it.tabMenu == BottomTabMenu.Light || it.tabMenu == BottomTabMenu.Siren
                    }.forEach { tab ->
                        tab.tabMenu.isEnabled = isGroupItemEnabled
                        Logger2.log(
                            "MultiChannelLiveFragment",
                            "player_status 更新按钮状态: ${tab.tabMenu.name}, isEnabled=$isGroupItemEnabled"
                        )
                    }
                    // 加餐图标不受播放状态影响，始终可点击
                    mBottomTabs.filter { it.tabMenu == BottomTabMenu.AddMeal }.forEach { tab ->
                        tab.tabMenu.isEnabled = true
                        Logger2.log(
                            "MultiChannelLiveFragment",
                            "player_status AddMeal按钮状态: ${tab.tabMenu.name}, isEnabled=true (不受播放状态影响)"
                        )
                    }
                    viewBinding.functionTabs.adapter?.notifyDataSetChanged()
                    viewBinding.btnHideSmall.visibility = if (showHideBtn()) View.VISIBLE else View.GONE
                    updateLinkageZoom()
                }

                PlayerStatus.NoVideo -> {
                    // No video unselects and disables StartAndPause. Unselecting it also disables
                    // the other items through setCommonSelected.
                    viewBinding.functionGroup.children.find { it.tag == PlayerOperateMenu.StartAndPause }
                        ?.let {
                            viewModel?.operateSettingForUI?.emitBy(
                                PlayerFunctionUI(
                                    PlayerOperateMenu.StartAndPause,
                                    false
                                )
                            )
                            setCommonEnabled(it, false)
                        }
                }
                else -> {}
            }
        }

        //取消隐藏操作栏任务
        viewModel?.cancelHideControllerBarTime?.collect(lifecycleScope) {
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)//取消消息
        }

        //操作栏显示状态
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) {
            if(it) {
                // Each show restarts the 6-second timer. When it fires, the handler hides the bar
                // only in landscape and only while nothing is playing.
                mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)//取消之前的消息
                mHandler.sendEmptyMessageDelayed(
                    MSG_HIDE_CONTROLLER_BAR,
                    6000
                )//6秒后还未操作则自动取消显示
            }

            // The header is hidden only in landscape with the bar hidden; portrait always shows
            // it.
            viewBinding.liveHeader.visibility = if (isLand() && !it) View.GONE else View.VISIBLE

            updateLinkageZoom()
        }

        viewModel?.settingProfileRefreshEvent?.collect(lifecycleScope) {
            Logger2.log("MultiChannelLiveFragment", "collect settingProfileRefreshEvent")
            updateLinkageZoom()
            // A refreshed setting profile can change which feeding tabs pass updateBottomTabs, so
            // the row is rebuilt.
            updateBottomTabs()
        }

        //显示隐藏温湿度
        viewModel?.playerStatusEvent?.collect(lifecycleScope) {
            val visible = canShowTempHumi()
            tempHumiViewBinderPort?.setVisible(visible && !isLand())
            tempHumiViewBinderLand?.setVisible(visible && isLand())
            if(it.first == PlayerStatus.BLive){
                updatePlayerBitrateVisible()
                updateBatteryViewVisible()
                updateSignalViewStatus()
            }
        }

        //流类型按钮显示
        viewModel?.multiPlayerFlowType?.collect(lifecycleScope) {
            // Each switch button shows its current type as the image level, taken from the enum's
            // ordinal.
            viewBinding.btnSwitchFlowType.setImageLevel(it.ordinal)
        }
        viewModel?.multiPlayerLandFlowType?.collect(lifecycleScope) {
            viewBinding.btnSwitchFlowTypeLand.setImageLevel(it.ordinal)
        }
        viewModel?.portraitDoorbellPlayerType?.collect(lifecycleScope) {
            viewBinding.btnSwitchPortraitDoorbellPlayerType.setImageLevel(it.ordinal)
        }
        viewModel?.playingState?.collect(lifecycleScope) {
            updatePlayerBitrateVisible()
            updateBatteryViewVisible()
            updateSignalViewStatus()
        }
        // The guides start once, when the first picture plays.
        lifecycleScope.launch {
            // A missing view model ends this coroutine without showing any guide.
            viewModel?.playingState?.first { it } ?: return@launch
            showNextGuide()
        }
        
        // 横屏加餐按钮点击事件
        viewModel?.addMealClickEvent?.collect(lifecycleScope) {
            Logger2.log("MultiChannelLiveFragment", "收到横屏加餐按钮点击事件")
            // The landscape add-meal button goes through handleAddMealClick, which applies the
            // same busy check as the AddMeal tab.
            handleAddMealClick()
        }
    }

    private fun bindTabEvent() {
        // Only react to siren events of the camera shown here
        collect(DeviceEventDispatcher.alarmWhistleEvent.filter { it.first == mCameraInfo }, lifecycleScope) {
            BottomTabMenu.Siren.apply {
                isSelected = mCameraInfo?.isSirenOn() ?: false
                refreshFunctionTabItem(this)
            }
        }
        viewModel?.let { vm ->
            collect(vm.showFunctions, lifecycleScope) {
                // showFunctions also decides whether the function group and the tab container are
                // visible, in portrait only.
                viewBinding.ivFunctionsFold.setImageResource(
                    if (it) R.mipmap.icon_multi_channel_player_functions_hide
                    else R.mipmap.icon_multi_channel_player_functions_show
                )
                viewBinding.functionGroup.isVisible = it && !isLand() && mCameraInfo?.isScreenCamera() == false
                viewBinding.flFunctionTabsContainer.isVisible =
                    it && !isLand()
            }
            collect(vm.closeTabEvent, lifecycleScope) {
                showOrHideBottomFunctionFrag(false)
            }
            // The bottom panel is closed either way; the cloud playback tab then opens only if it
            // is in the current tab row.
            collect(vm.goToCloudPlayback, lifecycleScope) {
                showOrHideBottomFunctionFrag(false)
                mBottomTabs.firstOrNull { it.tabMenu == BottomTabMenu.CloudPlayback }?.let {
                    onTabClick(it.tabMenu)
                }
            }
            collect(vm.directToPtzListFrag, lifecycleScope) {
                showOrHideBottomFunctionFrag(true)
                onTabClick(BottomTabMenu.PtzList, it)
            }
        }
    }

    private fun bindTimelineEvent() {
        viewModel?.let { vm ->
            collect(vm.timelineEvent, lifecycleScope) { (mode, e) ->
                when (mode) {
                    TimelineEventType.Normal -> {
                        // Only events with a positive time move the timeline. Live mode is set
                        // from the view model, the slider moves, and then the timeline either
                        // jumps to now playing or scrolls to the time.
                        e.takeIf { it.time > 0 }?.let { ev ->
                            mTimeline?.also {
                                it.setLiveMode(vm.isLive)
                                it.updSliderTimestamp(ev.time)
                                if (ev.toPlay) {
                                    it.gotoNowPlaying()
                                } else
                                    it.scrollTo(ev.time)
                            }
                        }
                        // A play mode change redraws the timeline even when the time was 0.
                        if (e.isPlayModeChanged)
                            mTimeline?.invalidate()

                    }
                    else -> {}
                }
            }
            viewModel?.playBackSpeedEvent?.let {
                collect(it, lifecycleScope) {
                    viewBinding.functionGroup.children
                        .firstOrNull { it.tag == PlayerOperateMenu.Speed }
                        ?.apply {
                            // The speed label uses the view model's current speed position for SD
                            // card or cloud playback.
                            val playWithSDCard = vm.isPlayWithSDCard(mCameraInfo)
                            findViewById<TextView>(R.id.txt_name).text = getPlayBackSpeed(
                                vm.getCurrentSpeedPosition(playWithSDCard),
                                playWithSDCard
                            )
                        }
                    // The Record item's third PlayerFunctionUI value is true only at speed
                    // position 1, which is also assumed when the view model is missing.
                    viewModel?.operateSettingForUI?.emitBy(
                        PlayerFunctionUI(
                            PlayerOperateMenu.Record,
                            null,
                            (viewModel?.getCurrentSpeedPosition(
                                vm.isPlayWithSDCard(
                                    mCameraInfo
                                )
                            ) ?: 1) == 1
                        )
                    )
                }

            }
        }
    }

    /**
     * By default each call reads the camera's current state. The result is false while the
     * controller shows a status view or is missing; otherwise it is true unless the device is
     * offline or off.
     */
    private fun canShowTempHumi(status: DeviceStatus? = mCameraInfo?.convertCurrentState()) =
        if (controller?.isShowingStatusView() == false)
            status != DeviceStatus.OFFLINE && status != DeviceStatus.OFF
        else
            false

    private var mGetVideoDetailsTask: GetVideoDetailsTask? = null

    /**
     * The panel is made scrollable and toggled. The task is built once, on the first show; it is
     * stopped on each hide and started again on each show.
     */
    private fun onToggleVideoDetailsInfo() {
        viewBinding.dhplayerTvVideoInfo.apply {
            movementMethod = ScrollingMovementMethod.getInstance()
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                mGetVideoDetailsTask?.stop()
            } else {
                visibility = View.VISIBLE
                if (mGetVideoDetailsTask == null) {
                    mGetVideoDetailsTask = GetVideoDetailsTask(this, object : GetVideoDetailsTask.TaskDelegate {
                        override fun getCameraInfo(): CameraInfo? = mCameraInfo

                        override fun getPlayerController(): CLXPlayerController? = controller?.playerController

                        override fun getPlayerView(): CLXPlayerView? = controller?.getPlayerView()

                        override fun getPlayerBallView(): CLXPlayerView? = controller?.getBallPlayerView()

                        override fun getRttInfo(): RttInfo? = controller?.rttInfo

                        // This delegate always gives the task a 0×0 video size.
                        override fun getVideoSize(): Size = Size(0, 0)

                        override fun getMultiPlayerList(): List<MultiPlayerWrapper>? = controller?.multiPlayerList
                    })
                }
                mGetVideoDetailsTask?.start()
            }
        }
    }

    // Returns the result of the busy stream's request, or 4 on failure
    private suspend fun performAddMealRequest(): Int {
        // A missing camera, a stream that is absent or not streaming, and any exception all end in
        // 4, which handleAddMealResult shows as the generic failure.
        return withContext(Dispatchers.IO) {
            try {
                val cameraInfo = mCameraInfo
                if (cameraInfo == null) {
                    Logger2.warn(TAG, "performAddMealRequest: cameraInfo为空")
                    return@withContext 4
                }
                val busyStream = CLXDeviceSession(cameraInfo).getBusyStream()
                if (busyStream != null && busyStream.isStreaming()) {
                    val result = busyStream.pauseRecording(cameraInfo.srcId)
                    Logger2.info(TAG, "performAddMealRequest result: $result")
                    return@withContext result
                }
                Logger2.warn(TAG, "performAddMealRequest: streamSession无效")
                return@withContext 4
            } catch (e: Exception) {
                Logger2.error(TAG, "performAddMealRequest exception", e)
                return@withContext 4
            }
        }
    }

    private fun refreshFunctionTabItem(menu: BottomTabMenu) {
        // Matching is by identity on the enum constant, and only that one row is redrawn.
        val index = mBottomTabs.indexOfFirst {
            it.tabMenu === menu
        }
        viewBinding.functionTabs.adapter?.notifyItemChanged(index)
    }

    private fun requestDeviceConfigAndStatus() {
        val cameraInfo = mCameraInfo ?: return
        // AP-mode cameras skip all of these requests.
        if (cameraInfo.isApMode()) {
            return
        }
        (mActivity as? ComponentActivity)?.apply {
            // The three requests run in parallel on IO, each with the global exception handler, so
            // a failure in one does not stop the others.
            this@MultiChannelLiveFragment.lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                viewModel?.initCameraSupportAndSetting(cameraInfo)
            }
            this@MultiChannelLiveFragment.lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                viewModel?.initCameraSupportAndSettingV2(cameraInfo)
            }
            this@MultiChannelLiveFragment.lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                viewModel?.getSdcardEventCalendar(cameraInfo)
            }
            // SD card status is collected on IO and handed to refreshSdCardStatus on the main
            // thread, without a dispatch when already there.
            viewModel?.sdcardStatus?.collect(this@MultiChannelLiveFragment.lifecycleScope, Dispatchers.IO) { sdcardStatus ->
                withContext(Dispatchers.Main.immediate) {
                    refreshSdCardStatus(cameraInfo, sdcardStatus)
                }
            }
        }
    }

    private fun setCommonEnabled(view: View, groupEnabled: Boolean) {
        // Example: a request to enable still leaves the view disabled while isGroupItemEnabled is
        // false or while the timeline is in manager mode.
        val enabled = groupEnabled && isGroupItemEnabled && mTimeline?.isManagerMode() != true
        Logger2.info(TAG, "MultiChannelLiveFragment#setCommonEnabled- ${view.tag} -> $enabled")
        view.isEnabled = enabled
    }

    private fun setCommonSelected(view: View, value: Boolean) {
        Logger2.info(TAG, "MultiChannelLiveFragment#setCommonSelected- $value")
        view.isSelected = value
        // Selecting or unselecting StartAndPause emits the same value as the enabled state for
        // every other tagged item except FullScreen. Those emits come back through
        // operateSettingForUI into setCommonEnabled.
        when (view.tag) {
            PlayerOperateMenu.StartAndPause -> {
                viewBinding.functionGroup.children.map {
                    it.tag as? PlayerOperateMenu
                }.filterNotNull()
                    .filter {
                        it !== PlayerOperateMenu.FullScreen && it !== PlayerOperateMenu.StartAndPause
                    }.forEach {
                        viewModel?.operateSettingForUI?.emitBy(
                            PlayerFunctionUI(it, null, value)
                        )
                    }
            }
            else -> {

            }
        }
    }

    private fun promptFormatNotifyConfirm(
        fragment: MultiChannelLiveFragment,
        notifyKey: String,
        alertDialog: PromptFormatSDCardDialog,
        livePreviewViewModel: LivePreviewViewModel,
        cameraInfo: CameraInfo,
        view: View
    ) {
        // Marks the per-device prompt flag and commits it before formatting starts.
        fragment.preferences.putBoolean(notifyKey, true)
        fragment.preferences.commit()
        // The format runs in the dialog's own lifecycle scope, so it is tied to the dialog rather
        // than to the fragment.
        alertDialog.lifecycleScope.launch {
            formatSdCardAndDismissPrompt(
                fragment,
                livePreviewViewModel,
                cameraInfo,
                alertDialog
            )
        }
    }

    private fun promptFormatNotifyCancel(
        multiChannelLiveFragment: MultiChannelLiveFragment,
        notifyKey: String,
        alertDialog: PromptFormatSDCardDialog,
        view: View
    ) {
        // Cancelling also marks the flag, so the prompt is not shown again for this device, and it
        // clears the shared dialog holder.
        multiChannelLiveFragment.preferences.putBoolean(notifyKey, true)
        multiChannelLiveFragment.preferences.commit()
        alertDialog.cancel()
        multiChannelLiveFragment.promptFormatSDCardDialog = null
    }

    private fun showSDCardHasOtherDataDialog(viewModel: LivePreviewViewModel, mCamera: CameraInfo) {
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#showSDCardHasOtherDataDialog")

        // Private shares never get this dialog, and it is also skipped while any dialog held in
        // promptFormatSDCardDialog is showing.
        if (mCamera.isPrivateShare()) {
            return
        }
        val shownDialog: Dialog? = promptFormatSDCardDialog
        if (shownDialog != null) {
            if (shownDialog.isShowing) {
                return
            }
        }
        val mActivity: Activity = mActivity
        // Only the message text differs from the format prompt. Unlike that prompt, no per-device
        // flag is checked or set here, so this dialog can return on a later status refresh.
        val bindMessage = { it: DialogPromptFormatSdcardBinding ->
            it.tvMessage.text = getString(R.string.sdcard_other_data_hint)
            Unit
        }
        val dialog = PromptFormatSDCardDialog(mActivity, mCamera, bindMessage)
        dialog.onPositiveClickListener = {
            dialog.lifecycleScope.launch {
                formatSdCardWithOtherData(
                    this@MultiChannelLiveFragment,
                    viewModel,
                    mCamera,
                    dialog
                )
            }
        }

        dialog.onNegativeClickListener = {
            dialog.cancel()
            promptFormatSDCardDialog = null
        }
        dialog.show()
        // Stored in the same holder as the format prompt, so each dialog is skipped while the
        // other is showing.
        promptFormatSDCardDialog = dialog
    }

    private fun showSuccessToast(message: String) {
        // Used for both success and busy messages; it shows the message in a custom layout.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.toast_success_custom, null)
        view.findViewById<TextView>(R.id.toast_text).text = message
        val toast = Toast(requireContext())
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setView(view)
        toast.setGravity(17, 0, 0)
        toast.show()
    }

    // SIM卡切换
    private fun simCardSwitchView() {
        val cameraInfo = mCameraInfo ?: return
        // Shared cameras get neither the SIM switch icon nor the SIM dialog.
        if (cameraInfo.isPrivateShare()) {
            return
        }
        val isSimSwitchSupported = CameraCapabilityUtils.isSimSwitchSupported(cameraInfo)
        val isSimSwitchEnabled = if (isSimSwitchSupported) {
            CameraCapabilityUtils.isSimSwitchEnabled(cameraInfo)
        } else {
            false
        }
        val isSimCardSwitchVisible = !isLand()
        // The icon shows only in portrait, when the camera supports and enables SIM switching,
        // with the external or internal SIM image.
        viewBinding.ivSimSwitch.visibility = if (isSimSwitchEnabled && isSimCardSwitchVisible) View.VISIBLE else View.GONE
        if (isSimSwitchEnabled&& isSimCardSwitchVisible) {
            val resId =
                if (CameraCapabilityUtils.isExternalSim(cameraInfo)) R.mipmap.sim1_external_switch else R.mipmap.sim2_internal_switch
            viewBinding.ivSimSwitch.setImageResource(resId)
            viewBinding.ivSimSwitch.setOnClickListener { onSimCardSwitchClick() }
        }
        // A 4G camera with SIM switching enabled but lacking support or SIM info gets the SIM card
        // dialog. This check runs on every call, including each rotation.
        if (cameraInfo.isG4IotCamera) {
            if (CameraCapabilityUtils.isSimSwitchEnabled(cameraInfo)) {
                if (!(isSimSwitchSupported && CameraCapabilityUtils.hasSimInfo(cameraInfo))) {
                    SystemUtils.showSimCardDialog(activity, cameraInfo.srcId)
                }
            }
        }
    }

    private fun startAudioTalkAnimation(imageView: ImageView) {
        // Any earlier animation is stopped first. The loop walks state drawables 0 to stateCount
        // inclusive and keeps the last AnimationDrawable found. Any exception, such as a drawable
        // that is not a StateListDrawable, is logged and leaves the animation as found so far.
        mAudioTalkAnimation?.stop()
        try {
            val stateCount = imageView.drawableState.size
            if (0 <= stateCount) {
                var index = 0
                while (true) {
                    val current = (imageView.drawable.current as StateListDrawable)
                        .getStateDrawable(index)
                    if (current is AnimationDrawable) {
                        mAudioTalkAnimation = (imageView.drawable.current as StateListDrawable)
                            .getStateDrawable(index) as AnimationDrawable
                    }
                    if (index == stateCount) {
                        break
                    }
                    index++
                }
            }
        } catch (e: Exception) {
            Logger2.log("MultiChannelLiveFragment", "手机版本过低，不支持该动效")
        }
        mAudioTalkAnimation?.start()
    }
    

    // region 智能感知
    // 自动追踪
    internal fun switchAutoTracking() {
        val cameraInfo = mCameraInfo ?: return

        val isEnable = isSettingOn(CameraCapabilityUtils.getAutoTrackingSetting(cameraInfo))
        
        // Turning auto tracking on is refused with a toast while linkage is enabled; turning it
        // off is always allowed.
        if (isEnable.not() && CameraCapabilityUtils.isLinkageEnabled(cameraInfo)) {
            ToastUtils.showShort(R.string.toast_please_turn_off_linkage_first)
            return
        }
        
        // The tab shows the new state at once, but the camera's setting value changes only when
        // the save returns failflag 0.
        val status = if (isEnable) "Off" else "On"
        // 用户操作保存设置
        SaveSettingTask.saveSettingByPath(
            cameraInfo.srcId, cameraInfo.channelNo, 101,
            status, clCallBack { result: EsdRequestResult? ->
                if (result != null && result.failflag == 0) { // 保存成功
                    CameraCapabilityUtils.getAutoTrackingSetting(cameraInfo)?.value =
                        status
                }
            })

        val menu = BottomTabMenu.AutoTracking
        menu.setSelected(!isEnable)
        refreshFunctionTabItem(menu)
    }
    

    // 切换人形感知
    private fun switchPeopleDetection() {
        val cameraInfo = mCameraInfo ?: return

        // Same pattern as auto tracking: the tab flips at once, and the stored setting follows
        // only on a successful save.
        val isOn = isSettingOn(CameraCapabilityUtils.getPeopleDetectionSetting(cameraInfo))

        val value = if (isOn) "Off" else "On"

        // 用户操作保存设置
        SaveSettingTask.saveSettingByPath(
            cameraInfo.srcId, cameraInfo.channelNo, 300,
            value, clCallBack { response: EsdRequestResult? ->
                if (response != null && response.failflag == 0) { // 保存成功
                    CameraCapabilityUtils.getPeopleDetectionSetting(cameraInfo)?.value =
                        value
                }
            })

        val menu = BottomTabMenu.PeopleDetection
        menu.setSelected(!isOn)
        refreshFunctionTabItem(menu)
    }

    private fun switchMotionDetection() {
        val cameraInfo = mCameraInfo ?: return

        // The current state comes from the motion detect status helper, while a successful save
        // writes into the motion detection setting.
        val isOn = cameraInfo.isMotionDetectStatusOn()

        val value = if (isOn) "Off" else "On"

        // 用户操作保存设置
        SaveSettingTask.saveSettingByPath(
            cameraInfo.srcId, cameraInfo.channelNo, 304,
            value, clCallBack { response: EsdRequestResult? ->
                if (response != null && response.failflag == 0) { // 保存成功
                    CameraCapabilityUtils.getMotionDetectionSetting(cameraInfo)?.value =
                        value
                }
            })

        val menu = BottomTabMenu.MotionDetection
        menu.setSelected(!isOn)
        refreshFunctionTabItem(menu)
    }
    

    // 更新出粮按钮状态
    internal fun updateAddMealButtonState() {
        
        // 底部按钮
        val addMealTab = mBottomTabs.find { it.tabMenu == BottomTabMenu.AddMeal }
        
        // The AddMeal tab is selected while a request is in progress, and the player function view
        // used in landscape is given the same state.
        if (addMealTab != null) {
            if (isAddMealInProgress) {
                // 出粮中：设置状态为选中
                addMealTab.tabMenu.setSelected(true)
                Logger2.log("MultiChannelLiveFragment", "AddMeal按钮状态更新: 出粮中, isSelected=true")
            } else {
                // 正常：设置状态为未选中
                addMealTab.tabMenu.setSelected(false)
                Logger2.log("MultiChannelLiveFragment", "AddMeal按钮状态更新: 正常, isSelected=false")
            }
        }

        // 播放器功能视图
        val playerFuncView = controller?.getPlayerFunViewBinder()
        playerFuncView?.syncAddMealButtonState(isAddMealInProgress)

        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }
    

    private fun updateBatteryView(deviceBatteryInfo: DeviceBatteryInfo?) {
        updateBatteryViewVisible()
        // A null info only updates visibility. State 1 also asks the controller for the low
        // battery dialog.
        if (deviceBatteryInfo != null) {
            controller?.landBatterView?.updateBatteryInfo(deviceBatteryInfo)
            viewBinding.batteryView.updateBatteryInfo(deviceBatteryInfo)
            if (deviceBatteryInfo.state == 1) {
                controller?.showBatteryLowDialog()
            }
        }
    }

    private fun updateBatteryViewVisible() {
        val isPlaying = viewModel?.playingState?.value == true

        val isLive = viewModel?.isLive == true

        // The battery icon needs a battery camera in live mode that is playing. It shows on the
        // landscape view or the portrait one, depending on orientation.
        val isBatteryCameraLive = mCameraInfo?.let {
            CameraCapabilityUtils.isBatteryCamera(it) && isLive && isPlaying
        } ?: false

        controller?.landBatterView?.visibility = if (isLand() && isBatteryCameraLive) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinding.batteryView.visibility = if (!isLand() && isBatteryCameraLive) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun updateBottomTabMenuState() {
        val cameraInfo = mCameraInfo ?: return

        // Each known menu's state is read from the camera and only those rows are redrawn. Other
        // menus skip to the next item through the labelled return.
        mBottomTabs.forEachIndexed { index, item ->
            when (item.tabMenu) {
                // 自动追踪
                BottomTabMenu.AutoTracking -> {
                    item.tabMenu.setSelected(

                        isSettingOn(mCameraInfo?.let { CameraCapabilityUtils.getAutoTrackingSetting(it) })
                    )
                }
                // 人形感知
                BottomTabMenu.PeopleDetection -> {
                    item.tabMenu.setSelected(
                        isSettingOn(CameraCapabilityUtils.getPeopleDetectionSetting(cameraInfo))
                    )
                }
                BottomTabMenu.MotionDetection -> {
                    item.tabMenu.setSelected(
                        cameraInfo.isMotionDetectStatusOn()
                    )
                }
                //wx
                BottomTabMenu.WeChatNotification -> {
                    item.tabMenu.setImageLevel(
                        if (mCameraInfo?.let { it.isSupportWxNotify() } == true) 1 else 0
                    )
                }
                // 摄像机
                BottomTabMenu.Camera -> {
                    // The Camera tab is selected when the device is off.
                    item.tabMenu.setSelected(!cameraInfo.isDeviceOn())
                }
                BottomTabMenu.Light -> {
                    val lightValue = CameraCapabilityUtils.getLightSetting(cameraInfo)?.value as String?
                    item.tabMenu.setImageLevel(getLightLevelSafely(lightValue))
                    item.tabMenu.setEnabled(isGroupItemEnabled)
                }

                BottomTabMenu.Siren -> {
                    val sirenLevel = cameraInfo.isSirenOn()
                    item.tabMenu.setSelected(sirenLevel)
                    item.tabMenu.setEnabled(isGroupItemEnabled)
                }
                else -> {
                    return@forEachIndexed
                }
            }
            viewBinding.functionTabs.adapter?.notifyItemChanged(index)
        }
    }

     

    /**更新码率*/
    private fun updatePlayerBitrate() {
        // The next run is scheduled before anything else, so the loop repeats every second even
        // when there is no bitrate. Only onPause's removal ends it.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYER_BITRATE, 1000)
        val bitrate = controller?.getPlayerBitrate()
        if (bitrate != null) {
            Logger2.debug(
                "MultiChannelLiveFragment",
                "MultiChannelLiveFragment#updatePlayerBitrate- bitrate=$bitrate"
            )
            // The portrait text stays blank unless player items are enabled in portrait. Screen
            // cameras get blank text in both views.
            viewBinding.txtBitrate.text = if (isBitrateVisible()) {
                if (mCameraInfo?.isScreenCamera() == true) "" else bitrate
            } else ""
            viewBinding.layoutPlayerArea.txtBitrateLand.text =
                if (mCameraInfo?.isScreenCamera() == true) "" else bitrate
        }
    }

    /**更新码率播放状态*/
    private fun updatePlayerBitrateVisible() {
        val playingState = viewModel?.playingState ?: return
        val currentVisible = playingState.value
        // Both bitrate texts follow playingState directly.
        viewBinding.txtBitrate.visibility = if (currentVisible) View.VISIBLE else View.GONE
        viewBinding.layoutPlayerArea.txtBitrateLand.visibility =
            if (currentVisible) View.VISIBLE else View.GONE
    }

    /**根据网络设置图标*/
    private fun updateSignalView(focusNetLevel: Int) {
        updateSignalViewStatus()
        controller?.landImgSignal?.setImageLevel(focusNetLevel)
        viewBinding.imgSignal.setImageLevel(focusNetLevel)
    }

    /**根据是否显示*/
    private fun updateSignalViewStatus() {
        val currentVisible = if (!isLand() && mCameraInfo?.isGunBall() == true) {
            // For gun-ball cameras in portrait, the selected state follows whether the bottom
            // panel is open; everywhere else the icons are selected.
            viewModel?.bottomFragState?.value == true

        } else {
            true
        }
        controller?.landImgSignal?.isSelected = currentVisible
        viewBinding.imgSignal.isSelected = currentVisible
        val playing = viewModel?.playingState?.value == true
        val isLive = viewModel?.isLive == true
        // The signal icon is only for 4G, low power or battery cameras. It shows only while live
        // and playing, on the view that matches the orientation.
        val isShowSignal = mCameraInfo?.run {
            isG4IotCamera() || isLowPower() || isSupportBattery() || CameraCapabilityUtils.hasBatteryStatus(
                this
            )
        } == true
        controller?.landImgSignal?.visibility =
            if (isShowSignal && isLand() && isLive && playing) View.VISIBLE else View.GONE
        viewBinding.imgSignal.visibility =
            if (isShowSignal && !isLand() && viewModel?.isLive == true && playing) View.VISIBLE else View.GONE
    }

    private fun updateTabsUI() {
        // With fewer than five tabs, each gets an equal share of the screen width; for example,
        // 1080 px and 4 tabs give 270 px each. Exactly five keep their layout width with no bar,
        // and more than five get the progress bar.
        if (mBottomTabs.size < 5) {
            mBottomTabs.forEach { tab ->
                tab.setWidth(SystemUtils.getDeviceWidth(context) / mBottomTabs.size)
            }
        }
        viewBinding.tabsProgress.visibility = if (mBottomTabs.size > 5) View.VISIBLE else View.GONE
    }

    override fun batteryStatusChange(event: CameraEvent?, camera: CameraInfo, server: MessageDoorbellActive?) {
        mCameraInfo?.let {
            // Same-source check. The battery info emitted here is collected in bindDeviceStatus
            // only for battery devices.
            if (CameraCapabilityUtils.isSameSource(it, camera.srcId)) {
                viewModel?.deviceBatteryInfo?.let { batteryInfo ->
                    val info = CameraCapabilityUtils.toBatteryInfo(camera)
                    Logger2.debug("MultiChannelLiveFragment", "batteryStatusChange11:$info")
                    batteryInfo.emitBy(info)
                }
            }
        }
    }

    override fun cellFull(camera: CameraInfo, server: MessageDoorbellActive?) {
        mCameraInfo?.let {
            if (CameraCapabilityUtils.isSameSource(it, camera.srcId)) {
                // cellFull and cellLow push the same converted battery info as
                // batteryStatusChange.
                viewModel?.deviceBatteryInfo?.emitBy(CameraCapabilityUtils.toBatteryInfo(camera))
            }
        }
    }

    override fun cellLow(camera: CameraInfo, server: MessageDoorbellActive?) {
        mCameraInfo?.let {
            if (CameraCapabilityUtils.isSameSource(it, camera.srcId)) {
                viewModel?.deviceBatteryInfo?.emitBy(CameraCapabilityUtils.toBatteryInfo(camera))
            }
        }
    }

    override fun addDevice(data: String?) {
    }

    override fun notifyDeviceChange(
        camerinfoAll: List<CameraInfo>?,
        source: CameraListSource?
    ) {
        // AP cameras only refresh the title. A NOTEXIST source finishes the activity unless the
        // camera is a private share. A single-camera DB list refreshes the title, a CACHE update
        // rereads tab states, and a SERVER list containing this camera rebuilds the function
        // group.
        if (mCameraInfo?.isApMode() == true) {
            val cInfo = mCameraInfo
            viewBinding.txtTitleName.text = cInfo?.name
        } else if (source == CameraListSource.NOTEXIST) {
            // 设备不存在，直接退出
            if (mCameraInfo?.isPrivateShare() != true) {
                activity?.finish()
            }
        }else if(camerinfoAll != null && camerinfoAll.size ==1 && source == CameraListSource.DB){
            val cInfo = mCameraInfo
            viewBinding.txtTitleName.text = cInfo?.name
        }else if(source == CameraListSource.CACHE){
            updateBottomTabMenuState()
        }else if(source == CameraListSource.SERVER && mCameraInfo != null
            && camerinfoAll != null && camerinfoAll.contains(mCameraInfo)
        ){
            //接口动态请求数据刷新时
            initFunctionGroupViews()
        }
    }

    override fun getCameraListError(error: Long) {
    }

    override fun downloadProgress(picInfo: CameraInfo?) {
        mCameraInfo?.let {
            if(CameraCapabilityUtils.isSameSource(it, picInfo?.srcId)){
                // Firmware download progress becomes a PlayerStatus.Update event carrying the
                // updater state for this source.
                viewModel?.playerStatusEvent?.emitBy(
                    Pair<PlayerStatus, Any>(
                        PlayerStatus.Update, FirmwareUpdaterRegistry.instance()
                            .getUpdater(picInfo?.srcId).state
                    )
                )
            }
        }

    }

    override fun offLineDevice(cameraInfo: CameraInfo?, except: Boolean) {
        mCameraInfo?.let {
            // Offline is forwarded to the view model's players as PlayerLifecycle.OffLine.
            if (CameraCapabilityUtils.isSameSource(it, cameraInfo?.srcId)) {
                PlayerFlowLogger.deviceOffline(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo?.srcId)
                viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.OffLine)
            }
        }
    }

    override fun isCameraBusy(data: CameraInfo?) {
    }

    override fun magicZoom(cameinfo: CameraInfo?) {
    }

    override fun offByUpdate(screenId: String?, show: Boolean) {
        // The activity closes only for this camera's source id, and only when show is true.
        if (screenId == null || screenId != mCameraInfo?.srcId) return

        if(!show)  return
        activity?.finish()
    }

    override fun addDeviceError(result: JSONObject?) {
    }

    override fun onCameraMessage(
        cmd: CameraEvent?,
        msg: Any?,
        properties: Map<String, String>?
    ) {
    }

    /**
     * Always returns false, so callers treat touches as not consumed here.
     */
    fun dispatchTouchEvent(ev: MotionEvent) = false

    fun handleAddMealClick() {
        Logger2.debug("MultiChannelLiveFragment", "user_click 加餐按钮点击")
        // 检查加餐执行状态
        if (isAddMealInProgress) {
            Logger2.verbose("MultiChannelLiveFragment", "user_click 加餐正在进行中，显示忙碌提示")
            showSuccessToast(getString(com.arcsoft.privarex.R.string.feeder_error_food_occupied))
            return
        }
        Logger2.debug("MultiChannelLiveFragment", "user_click 开始执行加餐")
        handleAddMeal()
    }

    /**
     * 判断是否是手势导航模式
     */
    fun isGestureNavigation(): Boolean {
        val activity = mActivity ?: return false
        // Treated as gesture navigation only when there is no permanent menu key and the window's
        // UI flags include hide navigation.
        val config = ViewConfiguration.get(activity)

        // 检查设备是否有物理菜单键
        val hasPermanentMenuKey = ViewConfigurationCompat.hasPermanentMenuKey(config)

        // 系统 UI 可见性标志是否包含 SYSTEM_UI_FLAG_HIDE_NAVIGATION (2)
        val isHideNavigationFlag = (activity.window.decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0

        // 如果没有物理菜单键且隐藏导航栏标志存在，则是手势导航模式
        return !hasPermanentMenuKey && isHideNavigationFlag
    }

    fun initAIDisplayEffectView() {
        val hasAiLivePlan = ServicePackageManager.hasAiServicePackage()
        // The effect is on exactly when an AI service package exists, re-read each time this
        // method runs.
        mAIDisplayEffect = if (hasAiLivePlan) 1 else 0
        updateIvAiEffectIcon()

        if (mAIDisplayEffect == 1) {
            val todayString = SystemUtils.formatTime2Day(System.currentTimeMillis())
            // The guide button shows once per day. On the first run of a day, today's date is
            // stored and the button appears 500 ms later; later runs that day show only the icon.
            val aiDisplayDate = preferences.getString("preferences_ai_display_effect_today", "0")
            if (aiDisplayDate != todayString) {
                preferences.putString("preferences_ai_display_effect_today", todayString).commit()
                viewBinding.root.postDelayed({
                    viewBinding.btAiDisplayeffect.visibility = View.VISIBLE
                    viewBinding.ivAiEffect.visibility = View.VISIBLE
                }, 500)
            } else {
                viewBinding.btAiDisplayeffect.visibility = View.GONE
                viewBinding.ivAiEffect.visibility = View.VISIBLE
            }
        } else {
            viewBinding.btAiDisplayeffect.visibility = View.GONE
            viewBinding.ivAiEffect.visibility = View.GONE
        }

        viewBinding.ivAiEffect.setOnClickListener {
            // With the effect on, a tap asks before turning it off; with it off, the tap turns it
            // on at once. Either way the guide closes and today's date is stored.
            if (mAIDisplayEffect == 1) showAICloseDialog() else setDisplayEffect()

            viewBinding.btAiDisplayeffect.visibility = View.GONE
            val dateString = SystemUtils.formatTime2Day(System.currentTimeMillis())
            preferences.putString("preferences_ai_display_effect_today", dateString).commit()
        }
    }

    fun onBackKeyClick() {
        onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // In landscape, back returns to portrait through screenMode and consumes the press; in
        // portrait it finishes the activity. Both paths report the press as handled.
        Logger2.debug("MultiChannelLiveFragment", "MultiChannelLiveFragment#onBackPressed- ${isLand()}")
        if (isLand()) {
            viewModel?.screenMode?.emitBy(ScreenMode.Portrait)
            return true
        } else {
            activity?.finish()
        }
        return true
    }

    private fun addMenu(menu: BottomTabMenu) {
        // originSort gets every added menu; mBottomTabMenuList gets it only when the saved order
        // does not already hold it.
        originSort.add(menu)
        if (!mBottomTabMenuList.contains(menu)) {
            mBottomTabMenuList.add(menu)
        }
    }

    private fun bindDeviceStatus() {
        // The signal view is set up for every camera. Signal updates are collected only for 4G or
        // battery devices, and battery updates and the current battery info only for battery
        // devices.
        Logger.i(TAG, "MultiChannelLiveFragment#bindDeviceStatus- is4G=${mCameraInfo?.isG4IotCamera}")
        mCameraInfo?.let {
            with(it) {
                initSignalView()

                if (isG4IotCamera || isBatteryDevice()) {
                    viewModel?.deviceSignalLevel?.filter { level -> level >= 0 }
                        ?.collect(lifecycleScope) { device4GSignal: Int ->
                            Logger.i(
                                TAG, "MultiChannelLiveFragment#bindDeviceStatus- device4GSignal=$device4GSignal"
                            )
                            updateSignalView(device4GSignal)
                        }
                }

                if (isBatteryDevice()) {
                    viewModel?.deviceBatteryInfo?.collect(lifecycleScope) { batteryStatus: DeviceBatteryInfo? ->
                        batteryStatus?.let {
                            Logger.d(TAG, "batteryStatusChange updateBatteryView")
                            updateBatteryView(it)
                        }
                    }
                    getBatteryInfo()?.apply {
                        updateBatteryView(this)
                    }
                }

                DeviceEventDispatcher.collectDeviceStatus(srcId, this@MultiChannelLiveFragment) { deviceStatus ->
                    val showTempHumi = canShowTempHumi(deviceStatus)
                    tempHumiViewBinderPort?.apply { setVisible(showTempHumi && !isLand()) }
                    tempHumiViewBinderLand?.apply { setVisible(showTempHumi && isLand()) }
                }
            }
        }
    }

    // The steps that the tabs, the sort sheet and the linkage zoom hand on to; each runs the piece
    // of this class that does the work (OnCameraTabSwitch, OnAutoTrackingTab, RefreshSirenTab,
    // ChangeLightTab, OperateSettingHandler, GunBallLinkLauncher).
    private suspend fun runSwitch(cameraInfo: CameraInfo) = onCameraTabSwitch(cameraInfo)

    private suspend fun runAutoTracking(cameraInfo: CameraInfo) = onAutoTrackingTab(cameraInfo)

    private fun onSirenSwitched(cameraInfo: CameraInfo) = refreshSirenTab(cameraInfo)

    private fun onLightClick(fragment: MultiChannelLiveFragment, items: List<String>, position: Int) {
        // The tapped label is mapped back to its level. A position outside the list, or a label
        // not in the map, does nothing.
        val light = lightHashMap[items.getOrNull(position)] ?: return
        fragment.lifecycleScope.launch { fragment.changeLightTab(light) }
    }

    private fun onNightVisionClick(fragment: MultiChannelLiveFragment, items: List<String>, position: Int) {
        val value = nightVisionHashMap[items.getOrNull(position)] ?: return
        // The night vision value is saved through the camera; only a failure gives feedback, as a
        // toast.
        fragment.mCameraInfo?.saveNightVision(value) { success ->
            if (!success) SystemUtils.showShortToast(fragment.mContext, R.string.common_setting_failed)
        }
    }

    /** The sort sheet closed: the tab row follows the order it saved. */
    private fun onSortApplied(fragment: MultiChannelLiveFragment) {
        fragment.updateBottomTabs()
        fragment.updateBottomTabMenuState()
    }

    /**
     * A new handler is built for each emitted value.
     */
    private fun operateSettingCollector(
        model: MultiChannelLiveViewModel,
        fragment: MultiChannelLiveFragment,
    ): FlowCollector<Pair<PlayerOperateMenu, Any?>> = FlowCollector { OperateSettingHandler(model, fragment)(it) }

    /**
     * coroutineScope waits for every coroutine the launcher starts in it, so zoom returns only
     * when that work ends.
     */
    private suspend fun zoom(x: Int, y: Int) = coroutineScope { GunBallLinkLauncher(this@MultiChannelLiveFragment, x, y)(this) }

    /** The resume animation (TIMEOUT_RESUME_ANIMATOR after onResume): the AI effect guide flies into its icon when shown. */
    private fun onResumeDelayed(fragment: MultiChannelLiveFragment) {
        if (fragment.mAIDisplayEffect == 1 && fragment.viewBinding.btAiDisplayeffect.isVisible) {
            initAIDisplayEffectViewStep(fragment)
        }
    }

    /** The AI effect guide reached its icon: every player shows the effect the icon tells. */
    private fun initAIDisplayEffectViewDone(fragment: MultiChannelLiveFragment) {
        fragment.controller?.playerBinder?.playerControllers?.values?.forEach { player ->
            player?.setDisplayEffect(fragment.mAIDisplayEffect)
        }
    }

    /** The share of this camera ended and the user took note: the live view closes. */
    private fun removeDeviceConfirmed(fragment: MultiChannelLiveFragment, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.activity?.finish()
    }

    /** After the new orientation is laid out: the linkage zoom layer follows the players' new places. */
    private fun applyOrientationDelayed(fragment: MultiChannelLiveFragment) {
        fragment.updateLinkageZoom()
    }

    /** The portrait temperature and humidity overlay tells what it notices (too hot, too dry, ...). */
    private fun onCreateViewTempHumiCallback(
        fragment: MultiChannelLiveFragment,
        types: ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType>
    ) {
        // The notify types go straight to the view model's tempHumiNotifyEvent flow.
        fragment.viewModel?.tempHumiNotifyEvent?.emitBy(types)
    }
}
