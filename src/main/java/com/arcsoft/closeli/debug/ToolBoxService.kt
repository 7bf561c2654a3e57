/*
 * Runs a floating debug tool box as an overlay window owned by a LifecycleService. The inner
 * ToolBox window inflates its layout once and binds every entry either to a DebugConfig flag or to
 * a one-shot debug action, and it folds back to its entrance icon after most actions. Whether the
 * box is shown travels through the process-wide toolBoxSwitch flow. showAndRemember and tryShow
 * store or read KEY_SHOW_TOOL_BOX in the "GeneralInfo" preferences, push true into the flow and
 * start the service, and the service's collector turns each value into show or hide. An app status
 * listener hides the box when the app goes to the background and shows it again on foreground when
 * the stored flag and the overlay permission allow.
 */
package com.arcsoft.closeli.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.view.children
import androidx.lifecycle.LifecycleService
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceStatus
import com.arcsoft.closeli.CrashReport
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.privarex.account.ProStgSwitcher
import com.arcsoft.privarex.aplink.LanSearchHelper
import com.arcsoft.closeli.databinding.FloatingToolBoxBinding
import com.arcsoft.privarex.device.functions.digitalFence.DigitalFenceActivity
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.privarex.doorbell.DoorbellCallHelper
import com.arcsoft.closeli.lowpower.BatteryInfoActivity
import com.arcsoft.privarex.oneclickcall.v2.OneClickCallHelper
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.purchase.GetFreeServiceDialog
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.debug.WakeupAllDeviceTask
import com.arcsoft.privarex.debug.customPlayerBufferConfig
import com.arcsoft.privarex.debug.initUploadCurrentDeviceCloudBucket
import com.arcsoft.privarex.debug.lanSearchCallback
import com.arcsoft.privarex.debug.uploadCurrentDeviceMessageList
import com.arcsoft.privarex.utils.AppFloatingWindow
import com.arcsoft.privarex.utils.CommonInputDialog
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.utils.WifiConnectHelper
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Owns the single ToolBox window, and the window's handlers call back into this service's private
 * show, hide and hideAndRemember.
 */
class ToolBoxService : LifecycleService() {

    /**
     * Stays null until onCreate builds the window. show() refuses to run while it is null, and
     * hide() and hideAndRemember() skip the dismiss.
     */
    private var toolBox: ToolBox? = null
    /**
     * The same preference file and key that the companion methods write. Here it is only used to
     * clear the stored flag in hideAndRemember.
     */
    private val preferences = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")

    /**
     * Declared inner so that its handlers can reach the service through this@ToolBoxService. Plain
     * show() calls inside it would otherwise resolve to the window's own show.
     */
    inner class ToolBox(context: Context) : AppFloatingWindow(context) {
        // Inflated without a parent view. onCreate installs its root as the window's content after
        // initView has wired it.
        private val viewBinding = FloatingToolBoxBinding.inflate(LayoutInflater.from(context))

        // The switch starts from DebugConfig.customLiveBufferEnable.value and writes every change
        // straight back to it. Tapping the text opens the buffer configuration over the current
        // top activity.
        private fun initCustomPlayerBufferConfig() {
            with(viewBinding) {
                val text = tvCustomPlayerBuffer
                switchCustomPlayerBuffer.isChecked = DebugConfig.customLiveBufferEnable.value
                switchCustomPlayerBuffer.setOnCheckedChangeListener { _, isChecked ->
                    DebugConfig.customLiveBufferEnable.value = isChecked
                }
                text.onClick {
                    // Does nothing when there is no top activity or when that activity is
                    // finishing, so the configuration never opens over a screen that is going
                    // away.
                    ActivityUtils.getTopActivity()?.let { activity ->
                        if (activity.isFinishing) return@onClick
                        // Runs in globalMainScope, not in a scope tied to this window or service.
                        globalMainScope.launch { customPlayerBufferConfig(activity) }
                    }
                }
            }
        }

        // Each tap moves DebugConfig.liveDecodeType to the next enum constant in declaration
        // order, wrapping around at the end. With three constants, index 2 gives nextIndex 3,
        // which resets to 0. If the current value is not found, indexOf gives -1, so nextIndex is
        // 0 and the first constant is chosen.
        private fun initLiveDecodeType() {
            with(viewBinding) {
                tvLiveDecodeType.text = DebugConfig.liveDecodeType.title
                tvLiveDecodeType.onClick(300) {
                    val values = DebugConfig.LiveDecodeType.values()
                    var nextIndex = values.indexOf(DebugConfig.liveDecodeType) + 1
                    if (nextIndex >= values.size) {
                        nextIndex = 0
                    }
                    val nextType = values[nextIndex]
                    Logger2.info(TAG, "ToolBox#initView- live decode type: nextIndex=$nextIndex, nextType=$nextType")
                    DebugConfig.liveDecodeType = nextType
                    // The label is refreshed by hand, because nothing else observes
                    // DebugConfig.liveDecodeType for this view.
                    tvLiveDecodeType.text = nextType.title
                }
            }
        }

        // Wires the rarely used entries held in llUncommonFunction. The tvUncommonFunction handler
        // at the end shows or hides them.
        private fun initUnCommonFunctions() {
            with(viewBinding) {
                initUploadCurrentDeviceCloudBucket()
                initUploadCurrentDeviceMessageList()
                initAutoAnswerDoorbellCall()
                initAutoAnswerOneClickCall()
                initAutoAnswerVideoTalk()
                initWriteCriticalLog()

                tvShowFreeServiceDialog.onClick {
                    // Only the first camera in the list is used. An empty list leaves the tap
                    // without effect, and the box stays unfolded.
                    DeviceManager.getInstance().getCameraInfos().takeIf { it.isNotEmpty() }
                        ?.get(0)?.let { cameraInfo ->
                            ServicePackageManager.addFreeService(cameraInfo.srcId, ServicePackageType.Cloud)
                            ServicePackageManager.addFreeService(cameraInfo.srcId, ServicePackageType.VideoDetect)
                            ServicePackageManager.addFreeService(cameraInfo.srcId, ServicePackageType.SmartFiltering)

                            // Each free package is reported through notifyFreeService and then
                            // passed on with its second element forced to true. The first and
                            // third elements are kept as they are.
                            val pairs = ServicePackageManager.getFreeServicePackages(cameraInfo.srcId).map {
                                ServicePackageManager.notifyFreeService(cameraInfo.srcId, it.first)
                                Triple(it.first, true, it.third)
                            }
                            // The dialog is built on whatever activity is on top at the moment of
                            // the tap, and the box folds after it is shown.
                            GetFreeServiceDialog(
                                ActivityUtils.getTopActivity(),
                                cameraInfo,
                                cameraInfo.srcId
                            ).apply {
                                initData(pairs)
                                show()
                            }
                            fold()
                        }
                }
                tvSearchDeviceInLan.onClick {
                    Logger2.info(TAG, "ToolBox#search device in lan: start")
                    Toast.makeText(IPCamApplication.getContext(), "开始搜索局域网设备", Toast.LENGTH_SHORT).show()
                    // Each tap creates a fresh scope on Dispatchers.Default with
                    // GlobalCoroutineExceptionHandler. Results go to lanSearchCallback(), and the
                    // box stays open.
                    LanSearchHelper.startSearchDevice(
                        CoroutineScope(Dispatchers.Default + GlobalCoroutineExceptionHandler),
                        1000L, 90, lanSearchCallback()
                    )
                }
                tvMockDoorbellCall.onClick {
                    // Calls from the first camera; without a camera the entry does nothing.
                    DoorbellCallHelper.startCallWithAnim(
                        ActivityUtils.getTopActivity(), DeviceManager.getInstance().getCameraInfos().firstOrNull()?.srcId ?: return@onClick
                    )
                    fold()
                }
                // Mirrors the doorbell entry above for the one-click call, using the first
                // camera's srcId, and does nothing without a camera.
                tvMockOneClickCallV2.onClick {
                    OneClickCallHelper.startCallWithAnim(
                        ActivityUtils.getTopActivity(), DeviceManager.getInstance().getCameraInfos().firstOrNull()?.srcId ?: return@onClick
                    )
                    fold()
                }
                tvGotoBatteryInfo.onClick {
                    // Without a low-power camera that is asleep or online the entry does nothing,
                    // as the digital fence entry below.
                    val cameraInfo = DeviceManager.getInstance().getCameraInfos().firstOrNull {
                        // convertCurrentState() is evaluated for each camera until one matches.
                        it.convertCurrentState().let { currentState ->
                            it.isLowPower &&
                                    (currentState == DeviceStatus.SLEEP || currentState == DeviceStatus.ONLINE)
                        }
                    } ?: return@onClick
                    // The chosen camera's srcId is passed under the bundle key ".src".
                    ActivityUtils.startActivity(
                        Bundle().apply { putString(".src", cameraInfo.srcId) },
                        BatteryInfoActivity::class.java
                    )
                    fold()
                }
                // Posting to the decor view runs the test crash in a later main-thread message,
                // outside the click handler. Without a top activity nothing is posted.
                tvCrash.onClick {
                    ActivityUtils.getTopActivity()?.run {
                        window.decorView.post {
                            CrashReport.testCrash()
                        }
                    }
                }

                // Opens the first camera that supportDigitalFence accepts. The literal "0" and
                // "ipc1" are passed on unchanged.
                tvDigitalFence.onClick {
                    DeviceManager.getInstance().getCameraInfos().firstOrNull {
                        CameraCapabilityUtils.supportDigitalFence(it)
                    }?.run {
                        DigitalFenceActivity.start(ActivityUtils.getTopActivity(), srcId, "0", "ipc1")
                        fold()
                    }
                }

                // Writes DebugConfig.timeAlbumGuideAlwaysShow on every change. This code never
                // sets the switch's checked state.
                switchTimeAlbumGuideAlwaysShow.setOnCheckedChangeListener { _, isChecked ->
                    DebugConfig.timeAlbumGuideAlwaysShow = isChecked
                }

                tvWakeupAllDevice.onClick {
                    WakeupAllDeviceTask.showConfigDialog()
                    fold()
                }

                // Each child's visibility is flipped on its own. isVisible ends true if any child
                // is visible after the flip. In that case llFunctions scrolls down 200 px so the
                // revealed rows come into view. If all children were gone, all become visible and
                // the list scrolls.
                tvUncommonFunction.onClick {
                    var isVisible = false
                    llUncommonFunction.children.toList().forEach {
                        it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                        if (it.visibility == View.VISIBLE) {
                            isVisible = true
                        }
                    }
                    if (isVisible) {
                        llFunctions.scrollBy(0, 200)
                    }
                }
            }
        }

        // There are two input paths. Tapping the row flips the switch by hand and stores the new
        // value. Tapping the switch itself stores the state the switch has already toggled to.
        // Both paths log the stored value.
        private fun initAutoAnswerDoorbellCall() {
            val viewBinding = viewBinding
            viewBinding.switchAutoAnswerDoorbellCall.isChecked = DebugConfig.autoAnswerDoorbellCall
            viewBinding.llAutoAnswerDoorbellCall.onClick {
                val isChecked = !viewBinding.switchAutoAnswerDoorbellCall.isChecked
                DebugConfig.autoAnswerDoorbellCall = isChecked
                viewBinding.switchAutoAnswerDoorbellCall.isChecked = isChecked
                Logger2.info(TAG, "ToolBox#initAutoAnswerDoorbellCall- set autoAnswer ${DebugConfig.autoAnswerDoorbellCall}")
            }
            viewBinding.switchAutoAnswerDoorbellCall.onClick {
                DebugConfig.autoAnswerDoorbellCall = viewBinding.switchAutoAnswerDoorbellCall.isChecked
                Logger2.info(TAG, "ToolBox#initAutoAnswerDoorbellCall- set autoAnswer ${DebugConfig.autoAnswerDoorbellCall}")
            }
        }

        // Same two-path pattern as the doorbell auto-answer, applied to
        // DebugConfig.autoAnswerOneClickCall.
        private fun initAutoAnswerOneClickCall() {
            val viewBinding = viewBinding
            viewBinding.switchAutoAnswerOneClickCall.isChecked = DebugConfig.autoAnswerOneClickCall
            viewBinding.llAutoAnswerOneClickCall.onClick {
                val isChecked = !viewBinding.switchAutoAnswerOneClickCall.isChecked
                DebugConfig.autoAnswerOneClickCall = isChecked
                viewBinding.switchAutoAnswerOneClickCall.isChecked = isChecked
                Logger2.info(TAG, "ToolBox#initAutoAnswerOneClickCall- set autoAnswer ${DebugConfig.autoAnswerOneClickCall}")
            }
            viewBinding.switchAutoAnswerOneClickCall.onClick {
                DebugConfig.autoAnswerOneClickCall = viewBinding.switchAutoAnswerOneClickCall.isChecked
                Logger2.info(TAG, "ToolBox#initAutoAnswerOneClickCall- set autoAnswer ${DebugConfig.autoAnswerOneClickCall}")
            }
        }

        // Same two-path pattern, applied to DebugConfig.autoAnswerVideoTalk.
        private fun initAutoAnswerVideoTalk() {
            val viewBinding = viewBinding
            viewBinding.switchAutoAnswerVideoTalk.isChecked = DebugConfig.autoAnswerVideoTalk
            viewBinding.llAutoAnswerVideoTalk.onClick {
                val isChecked = !viewBinding.switchAutoAnswerVideoTalk.isChecked
                DebugConfig.autoAnswerVideoTalk = isChecked
                viewBinding.switchAutoAnswerVideoTalk.isChecked = isChecked
                Logger2.info(TAG, "ToolBox#initAutoAnswerVideoTalk- set autoAnswer ${DebugConfig.autoAnswerVideoTalk}")
            }
            viewBinding.switchAutoAnswerVideoTalk.onClick {
                DebugConfig.autoAnswerVideoTalk = viewBinding.switchAutoAnswerVideoTalk.isChecked
                Logger2.info(TAG, "ToolBox#initAutoAnswerVideoTalk- set autoAnswer ${DebugConfig.autoAnswerVideoTalk}")
            }
        }

        // Only the switch is wired, and there is no row handler. Each click stores the checked
        // state the switch already shows.
        private fun initWriteCriticalLog() {
            val viewBinding = viewBinding
            viewBinding.switchWriteCriticalLog.isChecked = DebugConfig.writeCriticalLog
            viewBinding.switchWriteCriticalLog.onClick {
                DebugConfig.writeCriticalLog = viewBinding.switchWriteCriticalLog.isChecked
                Logger2.info(TAG, "ToolBox#WriteCriticalLog- set ${DebugConfig.writeCriticalLog}")
            }
        }

        private fun initUploadCurrentDeviceCloudBucket() {
            viewBinding.tvUploadCurrentDeviceCloudBucket.onClick {
                // Works only while a LivePreviewActivity that has a cameraInfo is on top.
                // Otherwise the tap does nothing and the box stays open.
                val activity = ActivityUtils.getTopActivity() as? LivePreviewActivity ?: return@onClick
                val cameraInfo = activity.cameraInfo ?: return@onClick
                // Folds before the upload starts, so the box is collapsed while the upload
                // coroutine runs.
                fold()
                globalMainScope.launch {
                    // This call has two arguments, so it resolves to the imported top-level
                    // function rather than to this no-argument member.
                    initUploadCurrentDeviceCloudBucket(activity, cameraInfo)
                }
            }
        }

        private fun initUploadCurrentDeviceMessageList() {
            viewBinding.tvUploadCurrentDeviceMessageList.onClick {
                // Same guard as the cloud bucket upload: a LivePreviewActivity with a cameraInfo
                // must be on top.
                val activity = ActivityUtils.getTopActivity() as? LivePreviewActivity ?: return@onClick
                val cameraInfo = activity.cameraInfo ?: return@onClick
                fold()
                globalMainScope.launch {
                    uploadCurrentDeviceMessageList(activity, cameraInfo)
                }
            }
        }

        // Binds every view and must finish before onCreate assigns contentView. The shortcut to
        // the service is needed because hide and show inside ToolBox would otherwise mean the
        // window's own methods.
        private fun initView() {
            val viewBinding = viewBinding
            val service = this@ToolBoxService
            with(viewBinding) {
                layIconFlag.visibility = View.VISIBLE
                // The switch is checked when LauncherUtil does not report the default launcher
                // entry as enabled. Any change calls changeIcon, whatever the new checked state
                // is.
                switchBetaIconFlag.isChecked = !LauncherUtil.isDefaultEnable(context)

                switchBetaIconFlag.setOnCheckedChangeListener { _, _ -> LauncherUtil.changeIcon(context) }
                ivToolBoxEntrance.onClick { unfold() }
                ivClose.onClick { fold() }
                // bindTouchMove wires the entrance icon and viewDrag as the handles for dragging
                // the floating window.
                bindTouchMove(viewBinding.ivToolBoxEntrance, viewBinding.viewDrag)

                tvDeviceListData.onClick {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // service's context rather than from an activity.
                    service.startActivity(Intent(context, DebugDataActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    fold()
                }

                initCustomPlayerBufferConfig()
                // Both scan entries use tvScanAndOpenWeb's context. The second one also asks the
                // capture screen to update on resume.
                tvScanAndOpenWeb.onClick { scanAndOpenWeb(tvScanAndOpenWeb.context) }
                tvScanAndOpenWebWithResumeEvent.onClick {
                    scanAndOpenWeb(
                        tvScanAndOpenWeb.context, true
                    )
                }
                // Reflects the environment that ProStgSwitcher currently reports. A toggle
                // switches the environment and then hides the box, which also sets toolBoxSwitch
                // to false.
                switchStg.isChecked = ProStgSwitcher.isStg(IPCamApplication.getContext())
                // The switch is disabled when Constant.isSTGEnv reports the STG environment.
                switchStg.isEnabled = !Constant.isSTGEnv
                switchStg.setOnCheckedChangeListener { _, _ ->
                    ProStgSwitcher.switch(IPCamApplication.getContext())
                    service.hide()
                }
                tvConnectDesignatedWifi.onClick {
                    WifiConnectHelper.connect(it.context, "Cloud_21d6", "12345678")
                }
                // Same pattern as the STG switch: the box is hidden right after
                // DebugConfig.switchDomain().
                switchBetaDomain.isChecked = DebugConfig.isBetaDomain()
                switchBetaDomain.setOnCheckedChangeListener { _, _ ->
                    DebugConfig.switchDomain()
                    service.hide()
                }
                initLiveDecodeType()
                // Writes DebugConfig.disablePlayerIdle on every change. The switch's starting
                // state is not set here.
                viewBinding.switchDisableLivePreviewIdle.setOnCheckedChangeListener { _, b ->
                    DebugConfig.disablePlayerIdle = b
                }
                // Writes DebugConfig.useCustomPlayerIdleTime on every change.
                viewBinding.switchLivePreviewIdle30s.setOnCheckedChangeListener { _, b ->
                    DebugConfig.useCustomPlayerIdleTime = b
                }
                // Shows the stored idle time in seconds. The label is rewritten after a valid
                // entry in the idle-time dialog.
                viewBinding.tvLivePreviewIdleTime.text = "闲置时长${DebugConfig.customPlayerIdleTime}秒"
                viewBinding.tvLivePreviewIdleTime.onClick {
                    // Hides the box first so it does not cover the dialog. Only a valid entry in
                    // that dialog shows the box again.
                    service.hide()
                    showSetPreviewIdleTimeDialog()
                }
                viewBinding.switchAllowAnyWlanToCollectAp.isChecked = DebugConfig.allowUseAnyWLANToConnectAp
                viewBinding.switchAllowAnyWlanToCollectAp.setOnCheckedChangeListener { _, b ->
                    DebugConfig.allowUseAnyWLANToConnectAp = b
                }

                // Runs last, after the main entries have been bound.
                initUnCommonFunctions()

                // Folds the box and clears the stored flag, so neither foreground events nor
                // tryShow bring it back until showAndRemember runs.
                tvCloseToolBox.onClick {
                    fold()
                    service.hideAndRemember()
                }
            }
        }

        // Does nothing when there is no usable top activity. In that case the box, already hidden
        // by the caller, stays hidden.
        @SuppressLint("SetTextI18n")
        private fun showSetPreviewIdleTimeDialog() {
            val activity = ActivityUtils.getTopActivity()
            if (activity != null && !activity.isFinishing) {
                CommonInputDialog(activity) {
                    setTitle("自定义闲置时长")
                    setMessage("请输入自定义闲置时长。单位：秒")
                    setOnPositiveClickListener { _, text ->
                        try {
                            // Non-numeric or empty input throws NumberFormatException and ends in
                            // the catch. There the dialog stays open and the box stays hidden.
                            // Negative numbers such as "-5" parse and are stored as they are.
                            val customSeconds = text.toInt()
                            DebugConfig.customPlayerIdleTime = customSeconds
                            viewBinding.tvLivePreviewIdleTime.text = "闲置时长${customSeconds}秒"
                            cancel()
                            // Uses the service's show so that toolBoxSwitch is set to true along
                            // with showing the window.
                            this@ToolBoxService.show()
                        } catch (e: Exception) {
                            ToastUtils.showShort(
                                "请输入正确的时间"
                            )
                            e.printStackTrace()
                        }
                    }
                }.show()
            }
        }

        // initView runs before contentView is set, so every view is already wired when the window
        // gets its content.
        override fun onCreate() {
            super.onCreate()
            initView()
            contentView = viewBinding.root
        }

        // When the overlay permission is refused, hideAndRemember also clears the stored flag. The
        // box is therefore not retried on the next foreground event.
        override fun onDrawOverlaysGranted(granted: Boolean) {
            if (!granted) {
                Logger2.info(TAG, "ToolBox#onDrawOverlaysGranted: $granted")
                Toast.makeText(IPCamApplication.getContext(), "请打开悬浮窗权限以使用工具箱", Toast.LENGTH_SHORT).show()
                this@ToolBoxService.hideAndRemember()
            }
        }

        // fold and unfold only swap visibility between the entrance icon and the container. fold
        // is public, while unfold is private.
        fun fold() {
            viewBinding.ivToolBoxEntrance.visibility = View.VISIBLE
            viewBinding.cdToolBoxContainer.visibility = View.GONE
        }

        private fun unfold() {
            viewBinding.ivToolBoxEntrance.visibility = View.GONE
            viewBinding.cdToolBoxContainer.visibility = View.VISIBLE
        }

        // The capture screen opens only once the camera permission has been granted. A refusal
        // only shows a toast, and the box stays open.
        private fun scanAndOpenWeb(context: Context, resumeEvent: Boolean = false) {
            RequestPermissionDialog.checkAndRequest(
                context,
                Permissions.CameraPermissionForScanQRCode.title(),
                Permissions.CameraPermissionForScanQRCode.hint(),
                *Permissions.CameraPermissionForScanQRCode.permission
            ) { enablePush, isDialogShowing ->
                if (enablePush) {
                    context.startActivity(
                        Intent(
                            context, DebugCaptureActivity::class.java
                        ).apply {
                            // The extras tell DebugCaptureActivity to open a web page from the
                            // scan result and whether to update on resume.
                            putExtra("scanTarget", "scanTargetOpenWeb")
                            putExtra("..OnResumeNeedUpdate", resumeEvent)
                            // The flag is added because the context passed in may not be an
                            // activity.
                            flags += Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                    fold()
                } else {
                    Toast.makeText(context, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Links the box to the app's foreground state. Background always hides the box. Foreground
     * shows it again only when the checks below pass.
     */
    private val applicationCallback = object : Utils.OnAppStatusChangedListener {
        override fun onBackground(activity: Activity?) {
            Logger2.info(TAG, "ToolBoxDebug onBackground called, activity=${activity?.javaClass?.simpleName}")
            // hide() also sets toolBoxSwitch to false. The flow is set back to true the next time
            // show() succeeds.
            hide()
        }

        override fun onForeground(activity: Activity?) {
            Logger2.info(TAG, "ToolBoxDebug onForeground called, activity=${activity?.javaClass?.simpleName}")

            val hasPermission = PermissionUtils.isGrantedDrawOverlays()
            Logger2.info(TAG, "ToolBoxDebug onForeground hasDrawOverlaysPermission=$hasPermission")
            if (hasPermission) {
                // Reads the same "GeneralInfo" preferences as the service field, so a flag cleared
                // by hideAndRemember stays cleared here.
                val preferences = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
                val configFileSwitch = preferences.getBoolean(KEY_SHOW_TOOL_BOX, false)
                Logger2.info(TAG, "ToolBoxDebug onForeground configFileSwitch=$configFileSwitch")

                // All four conditions must hold: the stored flag, a non-null activity, and an
                // activity that is neither finishing nor destroyed.
                if (configFileSwitch && activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    Logger2.info(TAG, "ToolBoxDebug onForeground conditions met, calling show()")
                    show()
                } else {
                    Logger2.warn(TAG, "ToolBoxDebug onForeground conditions NOT met: configFileSwitch=$configFileSwitch, activity=$activity, isFinishing=${activity?.isFinishing}, isDestroyed=${activity?.isDestroyed}")
                }
            } else {
                Logger2.warn(TAG, "ToolBoxDebug onForeground no draw overlays permission, cannot show toolbox")
            }
        }
    }

    /**
     * The window is created before the flow is collected, so a show request never finds toolBox
     * null.
     */
    override fun onCreate() {
        super.onCreate()
        Logger2.info(TAG, "ToolBoxDebug ToolBoxService#onCreate called")

        toolBox = ToolBox(this)
        Logger2.info(TAG, "ToolBoxDebug ToolBox instance created: $toolBox")

        // Collected on a new Main-dispatcher scope. show() and hide() write back the same value
        // they received, and a StateFlow does not emit an equal value again, so this causes no
        // loop.
        toolBoxSwitch.collect(CoroutineScope(Dispatchers.Main)) { show ->
            Logger2.info(TAG, "ToolBoxDebug toolBoxSwitch observer triggered, value=$show")
            Logger2.info(TAG, "ToolBoxDebug Current toolBox instance: $toolBox, isNull=${toolBox == null}")
            if (show) {
                Logger2.info(TAG, "ToolBoxDebug toolBoxSwitch=true, calling show()")
                show()
            } else {
                Logger2.info(TAG, "ToolBoxDebug toolBoxSwitch=false, calling hide()")
                hide()
            }
        }
        // Registered after the collector is set up. The listener is removed again in onDestroy.
        AppUtils.registerAppStatusChangedListener(applicationCallback)
        Logger2.info(TAG, "ToolBoxDebug ToolBoxService#onCreate completed, registered app status listener")
    }

    override fun onDestroy() {
        Logger2.info(TAG, "ToolBoxService#onDestroy")
        super.onDestroy()
        AppUtils.unregisterAppStatusChangedListener(applicationCallback)
    }

    /**
     * Refuses to run when toolBox is null. If toolBox.show() throws, the exception is logged and
     * toolBoxSwitch keeps its old value.
     */
    private fun show() {
        Logger2.info(TAG, "ToolBoxDebug show() called")
        Logger2.info(TAG, "ToolBoxDebug toolBox instance: $toolBox, isNull=${toolBox == null}")
        Logger2.info(TAG, "ToolBoxDebug show() hasDrawOverlaysPermission: ${PermissionUtils.isGrantedDrawOverlays()}")
        if (toolBox == null) {
            Logger2.error(TAG, "ToolBoxDebug show() ERROR: toolBox is null, cannot show")
            return
        }
        try {
            Logger2.info(TAG, "ToolBoxDebug Calling toolBox.show()")
            toolBox?.show()
            toolBoxSwitch.value = true
            Logger2.info(TAG, "ToolBoxDebug toolBox.show() completed, toolBoxSwitch.value=true")
        } catch (e: Exception) {
            Logger2.error(TAG, "ToolBoxDebug show() ERROR: Exception occurred: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Dismisses the window and then sets toolBoxSwitch to false. A thrown exception is only
     * logged.
     */
    private fun hide() {
        Logger2.info(TAG, "ToolBoxDebug hide() called")
        Logger2.info(TAG, "ToolBoxDebug toolBox instance: $toolBox, isNull=${toolBox == null}")
        try {
            toolBox?.dismiss()
            toolBoxSwitch.value = false
            Logger2.info(TAG, "ToolBoxDebug hide() completed, toolBoxSwitch.value=false")
        } catch (e: Exception) {
            Logger2.error(TAG, "ToolBoxDebug hide() ERROR: Exception occurred: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Unlike hide(), this also clears the stored flag with a synchronous commit, so the box stays
     * hidden across foreground events and tryShow calls.
     */
    private fun hideAndRemember() {
        Logger2.info(TAG, "ToolBoxService#hideAndRemember")
        toolBox?.dismiss()
        preferences.putBoolean(KEY_SHOW_TOOL_BOX, false)
        preferences.commit()
        toolBoxSwitch.value = false
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. onCreate then
     * builds a new window.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.info(TAG, "ToolBoxService#onStartCommand")
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }

    companion object {
        private const val TAG = "ToolBoxService"
        /**
         * Shared across the whole process, not per service instance. The companion methods write
         * it, and the running service's collector acts on it.
         */
        private val toolBoxSwitch = MutableStateFlow(false)

        private const val KEY_SHOW_TOOL_BOX = "KEY_SHOW_TOOL_BOX"

        /**
         * Without the overlay permission, this opens the app's settings page and shows a toast. It
         * then still stores the flag and starts the service, so the box can appear later through
         * the foreground listener once the permission is granted.
         */
        fun showAndRemember() {
            Logger2.info(TAG, "ToolBoxDebug showAndRemember() called")

            val context = IPCamApplication.getContext()
            Logger2.info(TAG, "ToolBoxDebug Application context: $context")

            val hasPermission = PermissionUtils.isGrantedDrawOverlays()
            Logger2.info(TAG, "ToolBoxDebug hasDrawOverlaysPermission: $hasPermission")

            if (!hasPermission) {
                Logger2.warn(TAG, "ToolBoxDebug No draw overlays permission, requesting permission first")

                val topActivity = ActivityUtils.getTopActivity()
                if (topActivity != null && !topActivity.isFinishing) {
                    Logger2.info(TAG, "ToolBoxDebug Launching permission settings for top activity: ${topActivity.javaClass.simpleName}")
                    PermissionUtils.launchAppDetailsSettings()
                    Toast.makeText(
                        context,
                        "请打开悬浮窗权限以使用工具箱",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Logger2.error(TAG, "ToolBoxDebug Cannot request permission: no valid top activity")
                }
            }

            val topActivity = ActivityUtils.getTopActivity()
            Logger2.info(TAG, "ToolBoxDebug topActivity: ${topActivity?.javaClass?.simpleName}, isFinishing=${topActivity?.isFinishing}, isDestroyed=${topActivity?.isDestroyed}")
            Logger2.info(TAG, "ToolBoxDebug isAppForeground: ${AppUtils.isAppForeground()}")

            val preferences = EncryptPreference.getInstance(context, "GeneralInfo")
            Logger2.info(TAG, "ToolBoxDebug About to save KEY_SHOW_TOOL_BOX=true to SharedPreferences")
            preferences.putBoolean(KEY_SHOW_TOOL_BOX, true)
            val result = preferences.commit()
            Logger2.info(TAG, "ToolBoxDebug SharedPreferences commit result: $result")
            Logger2.info(TAG, "ToolBoxDebug Verify saved value: KEY_SHOW_TOOL_BOX=${preferences.getBoolean(KEY_SHOW_TOOL_BOX, false)}")

            Logger2.info(TAG, "ToolBoxDebug About to emit toolBoxSwitch=true, current value=${toolBoxSwitch.value}")
            // The reset makes the flow go false then true. If the value were already true, setting
            // true again would be dropped by the StateFlow.
            toolBoxSwitch.value = false
            Logger2.info(TAG, "ToolBoxDebug toolBoxSwitch reset to false")

            toolBoxSwitch.emitBy(true)
            Logger2.info(TAG, "ToolBoxDebug toolBoxSwitch emitted, new value=${toolBoxSwitch.value}")
            // The window lives in the service: it shows the box once it runs.
            context.startService(Intent(context, ToolBoxService::class.java))

            if (hasPermission) {
                Logger2.info(TAG, "ToolBoxDebug Has permission, toolbox should show now")
            } else {
                Logger2.warn(TAG, "ToolBoxDebug No permission yet, please grant permission and toolbox will show automatically")
            }
        }

        /**
         * Acts only when the stored flag is set. Otherwise nothing is emitted and the service is
         * not started.
         */
        fun tryShow() {
            Logger2.info(TAG, "ToolBoxDebug tryShow() called")

            val context = IPCamApplication.getContext()
            Logger2.info(TAG, "ToolBoxDebug tryShow() application context: $context")

            val preferences = EncryptPreference.getInstance(context, "GeneralInfo")
            val configFileSwitch = preferences.getBoolean(KEY_SHOW_TOOL_BOX, false)
            Logger2.info(TAG, "ToolBoxDebug tryShow() configFileSwitch=$configFileSwitch")

            if (configFileSwitch) {
                Logger2.info(TAG, "ToolBoxDebug tryShow() configFileSwitch=true, resetting and emitting toolBoxSwitch")
                // Same false-then-true reset as in showAndRemember, so a value that is already
                // true still changes.
                toolBoxSwitch.value = false
                Logger2.info(TAG, "ToolBoxDebug tryShow() toolBoxSwitch reset to false, current value=${toolBoxSwitch.value}")

                toolBoxSwitch.emitBy(true)
                Logger2.info(TAG, "ToolBoxDebug tryShow() toolBoxSwitch emitted true, current value=${toolBoxSwitch.value}")
                context.startService(Intent(context, ToolBoxService::class.java))
            } else {
                Logger2.info(TAG, "ToolBoxDebug tryShow() configFileSwitch=false, not showing toolbox")
            }
        }
    }
}
