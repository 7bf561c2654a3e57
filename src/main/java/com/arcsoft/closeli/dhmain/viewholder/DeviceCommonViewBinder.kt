/*
 * Binds one device-list row to a camera's CameraInfo. Each bind() re-reads the holder's DeviceItem
 * and fills the name, icons, service badges, battery, signal, siren, smoke, face and temperature
 * views, then wires their taps to preview, settings, share and purchase pages. It also restarts
 * coroutine collectors on the holder's lifecycle scope for status, update, battery, Wi-Fi, face,
 * temperature, service and switch events. Each collector is tied to the bound srcId and is
 * cancelled through a stored Job before the next bind starts it again. Most events end in
 * refreshCommonViewByCameraStatus, which shows either the image area or a status cover chosen from
 * update and device state. Status rules can veto a cover, and a hash tag on the item view lets
 * collectors of a replaced binder skip their work.
 */
package com.arcsoft.closeli.dhmain.viewholder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.DrawableContainer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.cloud.CloudManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ItemDeviceListServiceBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.closeli.dhlive.PlayerInPlayerActivity
import com.arcsoft.closeli.dhlive.nvr.DHNVRPlayerActivity
import com.arcsoft.closeli.dhmain.DeviceListDialogHelper
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.arcsoft.closeli.dhmain.viewholder.theme.DeviceCommonViewBinding
import com.arcsoft.closeli.dhmain2.family.FamilyGroupActivity
import com.arcsoft.closeli.dhmain2.themeviewbinding.CameraMoreSettingThemeViewBinding
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.dialog.CameraMoreSettingsSheet
import com.arcsoft.closeli.dialog.CameraMoreSettingsUIInitializer
import com.arcsoft.closeli.dialog.TempHumidityDialog
import com.arcsoft.privarex.face.DeviceDetectFaceTask
import com.arcsoft.closeli.face.FaceDataManager
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.lowpower.BatteryInfoActivity
import com.arcsoft.privarex.dhmain.viewholder.BatteryInfoCollector
import com.arcsoft.closeli.lowpower.updateBatteryInfo
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.servicepackage.gotoH5ServicePage
import com.arcsoft.closeli.servicepackage.isCloudFree
import com.arcsoft.closeli.servicepackage.servicePackageList
import com.arcsoft.closeli.servicepackage.userServicePackageList
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.arcsoft.closeli.utils.ex.cameraStatusExcludeUpdate
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.connectAPHotspotAndPlay
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.closeli.utils.ex.convertUpdateState
import com.arcsoft.closeli.utils.ex.expandClickArea
import com.arcsoft.closeli.utils.ex.wifiLevel
import com.arcsoft.closeli.utils.ex.goToPlay
import com.arcsoft.closeli.utils.ex.goToShare
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.utils.ex.isSettingOn
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.closeli.utils.ex.isSimPackageAvailable
import com.arcsoft.closeli.utils.ex.isSupportOnCallSmoke
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.sirenSwitchChangeEvent
import com.arcsoft.closeli.utils.ex.smkdtcSwitchChangeEvent
import com.arcsoft.closeli.utils.ex.switchTurnOnOff
import com.arcsoft.closeli.utils.ex.toPx
import com.arcsoft.closeli.widget.DeviceFaceItemView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.squareup.picasso.Picasso
import com.v2.clhttpclient.api.model.DeviceFaceInfoList
import com.v2.clhttpclient.api.model.SimCardCompanyResult
import com.v2.clsdk.common.Logger2
import app.devicemodel.DeviceStatus
import app.devicemodel.UpdateStatus
import app.devicemodel.cameraIMEISim1Support
import app.devicemodel.cameraIsG4ServiceCard
import app.devicemodel.deviceBatteryInfo
import app.devicemodel.isBatteryDevice
import app.devicemodel.isExternalPower
import app.devicemodel.isSupportKeepAlive
import app.devicemodel.isSupportWakeUpType
import app.devicemodel.isSupportWiFi
import app.devicemodel.mobile4GSignalLevel
import app.devicemodel.mobile4GSignalStatusSim1
import app.devicemodel.siren
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import com.drake.brv.BindingAdapter
import statistics.StatisticsReporter
import com.arcsoft.privarex.dhmain.viewholder.DeviceCommonImageViewBinder
import com.arcsoft.privarex.dhmain.viewholder.DeviceItem
import com.arcsoft.privarex.dhmain.viewholder.DeviceItemRes
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.arcsoft.privarex.dhmain.viewholder.DeviceListViewHolderType
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.privarex.dhmain.viewholder.switchSmkdtcBlock
import com.arcsoft.privarex.dhmain.viewholder.turnOnOrShowOff

/**
 * Holds the row state for one BindingViewHolder across rebinds. The constructor captures the
 * holder's current item, and bind() must run for each item the holder shows, because every field
 * derived from the item is refreshed there. The holder's item has to be a DeviceItem, or the cast
 * in the property initializer throws ClassCastException during construction.
 */
class DeviceCommonViewBinder(val holder: BindingAdapter.BindingViewHolder) {

    /**
     * Context of the row. Click handlers start activities from it, and for startActivityForResult
     * they cast it to Activity, so those paths need the row to be inflated in an Activity context.
     */
    internal val context: Context = holder.context

    /**
     * One handle per event collector. Each bind step cancels its own previous handle before
     * launching a new collector, so a rebound row does not keep listening for the camera it showed
     * before. bindBatteryAndWifi owns the first three handles together.
     */
    private var batteryInfoCollectorJob: Job? = null
    private var wifiInfoCollectorJob: Job? = null
    private var alarmWhistleCollectorJob: Job? = null
    private var smkdtcSwitchCollectorJob: Job? = null
    private var sirenSwitchCollectorJob: Job? = null
    private var deviceStatusCollectorJob: Job? = null
    private var faceEventCollectorJob: Job? = null
    private var tempHumiCollectorJob: Job? = null
    private var serviceChangeCollectorJob: Job? = null
    private var baseCloudAllowCollectorJob: Job? = null
    /**
     * Unlike the others, this holds a child Job created in bindUpdateInfo that parents all of that
     * method's collectors, so a single cancel stops every update-related collector at once.
     */
    private var updateInfoCollectorJob: Job? = null

    /**
     * Re-read from the holder at the start of bind(). The value read here only serves the
     * constructor's logging and the initial field values.
     */
    private var deviceItem: DeviceItem = holder.item as DeviceItem
    /**
     * The holder acts as lifecycle owner, so coroutines on lifecycleOwner.lifecycleScope also end
     * when the holder's lifecycle ends, independent of the manual Job cancellation.
     */
    private val lifecycleOwner: LifecycleOwner = holder

    /**
     * Several members are nullable and used with ?., so those calls do nothing when the binding
     * has no such view.
     */
    internal val viewBinding: DeviceCommonViewBinding =
        DeviceCommonViewBinding.bind(holder.itemView)

    /**
     * Controls the image area inside the container looked up by id.
     * refreshCommonViewByCameraStatus shows it by default, and showDeviceStatusView hides it when
     * a cover is shown.
     */
    private val imageViewBinder = DeviceCommonImageViewBinder(
        holder, viewBinding.root.findViewById<ViewGroup>(R.id.cl_device_list_item_image_container)
    )

    /**
     * Shows status covers (offline, sleep, updating and others) over the body container. Its
     * isShowing flag and current view type feed the row tap rules and the siren visibility.
     */
    private val statusViewBinder =
        DeviceStatusCommonViewBinder(viewBinding.cdDeviceItemBodyContainer)
    private val cameraMoreSettingsBinding =
        CameraMoreSettingThemeViewBinding(holder.itemView.findViewById<View>(R.id.layout_device_list_item_bottom_settings))

    /**
     * Reassigned in bind(). The srcId filters in collectors and all click lambdas read this field
     * when they run, not when they were created, so after a rebind they act on the new camera.
     */
    internal var cameraInfo: CameraInfo = deviceItem.cameraInfo
    private var deviceRes: DeviceItemRes =
        cameraInfo.getDeviceItemRes()

    /**
     * Rules consulted in insertion order by showDeviceStatusView. The first rule that returns true
     * stops the cover from showing. The init block adds three rules, and addStatusRule appends
     * more after them.
     */
    private val customStatusViewRule = mutableListOf<((CameraInfo, DeviceStatusCommonViewBinder.DeviceStatusViewType, DeviceStatusCommonViewBinder) -> Boolean)>()
    /**
     * Created on the first tap of the temperature/humidity area and reused afterwards.
     * refreshTempHumi pushes new readings into it while it is showing.
     */
    internal var tempHumiDialog: TempHumidityDialog? = null

    init {
        Logger2.debug(
            TAG, "deviceCommonViewBinder# device type- $deviceRes for ${deviceItem.cameraInfo.name}"
        )
        // Marks the item view with this binder's hash. checkTag compares against it, so collectors
        // of an older binder on the same item view stop acting once a newer binder overwrites the
        // tag. bind() does not touch the tag, so rebinding the same binder keeps it valid.
        holder.itemView.tag = this.hashCode()

        addStatusRule { _, _, _ ->
            false
        }

        // 根据状态视图类型刷新在线状态与信号图标, 不拦截状态视图
        addStatusRule { cameraInfo, viewType, _ ->
            val deviceStatus = cameraInfo.convertCurrentState()
            // The online label is hidden under the updating, update-finished and initializing
            // covers. Under other covers it stays visible for devices that are not low-power
            // battery devices, or when such a device is ONLINE, or is SLEEP with keep-alive
            // support. Example: a low-power battery camera in SLEEP without keep-alive, under a
            // DEVICE_SLEEP cover, gets GONE.
            val onlineStateVisibility =
                if (viewType != DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATING
                    && viewType != DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATE_FINISH
                    && viewType != DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_INITIALIZING
                    && (!cameraInfo.isLowPower || !cameraInfo.isBatteryDevice || deviceStatus == DeviceStatus.ONLINE
                            || cameraInfo.isSupportKeepAlive() && deviceStatus == DeviceStatus.SLEEP)
                ) View.VISIBLE else View.GONE
            viewBinding.tvDeviceOnlineState.setVisibility(onlineStateVisibility)
            // The signal icon follows the same visibility with extra conditions. G4 IOT cameras
            // additionally need ONLINE or SLEEP, Wi-Fi cameras copy the label's visibility, and
            // any other camera hides it.
            viewBinding.imgWifi?.let {
                it.setVisibility(
                    if (cameraInfo.isG4IOTCamera) {
                        //G4IOT的摄像机, 不显示WiFi, 显示4G信号
                        if (onlineStateVisibility == View.VISIBLE && deviceStatus in arrayOf(
                                DeviceStatus.ONLINE,
                                DeviceStatus.SLEEP
                            )
                        ) View.VISIBLE else View.GONE
                    } else if (cameraInfo.isSupportWiFi()) {
                        //支持WiFi的摄像机跟随在线状态显示
                        onlineStateVisibility
                    } else {
                        View.GONE
                    }
                )
            }
            // Returning false lets the cover show; this rule only updates the label and icon as a
            // side effect. It runs before the next rule, so the label updates even when that rule
            // intercepts.
            false
        }

        // Intercepts the offline cover for low-power battery devices. showDeviceStatusView then
        // returns false before hiding the image, so the row keeps its image instead of the offline
        // view.
        addStatusRule { cameraInfo, viewType, _ ->
            //低功耗电池设备离线时不显示离线视图
            cameraInfo.isLowPower && cameraInfo.isBatteryDevice && viewType == DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_OFFLINE
        }
    }

    /**
     * Starts the AP-hotspot connect-and-play flow in a Main-dispatched coroutine. The coroutine is
     * tied to the hosting activity when the context resolves to one that is a LifecycleOwner, and
     * to this row's holder otherwise.
     */
    private fun apLinkDevice() {
        Logger2.debug(
            TAG, "DeviceCommonViewBinder#apLinkDevice"
        )
        val activity = ActivityUtils.getActivityByContext(context)
        val viewModelStoreOwner: LifecycleOwner =
            if (activity != null && activity is LifecycleOwner) {
                activity
            } else {
                lifecycleOwner
            }
        viewModelStoreOwner.lifecycleScope.launch(
            Dispatchers.Main
        ) {
            cameraInfo.connectAPHotspotAndPlay(
                context,
                true
            )
        }
    }

    /**
     * Restarts three collectors filtered to this camera's srcId. Battery events are handed to a
     * BatteryInfoCollector that receives this binder, while Wi-Fi info and alarm-whistle events
     * trigger a full refreshCommonViewByCameraStatus.
     */
    private fun bindBatteryAndWifi() {
        batteryInfoCollectorJob?.cancel()
        wifiInfoCollectorJob?.cancel()
        alarmWhistleCollectorJob?.cancel()

        batteryInfoCollectorJob = lifecycleOwner.lifecycleScope.launch {
            DeviceEventDispatcher.batteryInfoChangeEvent
                .filter { it.srcId == cameraInfo.srcId }
                .collect(BatteryInfoCollector(this@DeviceCommonViewBinder))
        }
        wifiInfoCollectorJob = lifecycleOwner.lifecycleScope.launch {
            DeviceEventDispatcher.wifiInfoChangeEvent
                .filter { it.srcId == cameraInfo.srcId }
                .collect {
                    refreshCommonViewByCameraStatus()
                }
        }
        alarmWhistleCollectorJob = lifecycleOwner.lifecycleScope.launch {
            // Alarm-whistle events are pairs, and the camera to match is in the first element.
            DeviceEventDispatcher.alarmWhistleEvent
                .filter { it.first.srcId == cameraInfo.srcId }
                .collect {
                    refreshCommonViewByCameraStatus()
                }
        }
    }

    /**
     * Restarts the device-status collector for the current srcId. Each emitted status is dropped
     * when checkTag fails; otherwise it refreshes, in this order, the online label, the whole row
     * and the more-settings panel.
     */
    private fun bindDeviceStatus() {
        deviceStatusCollectorJob?.cancel()
        Logger2.debug("DeviceCommonViewBinder",
            "DeviceCommonViewBinder#bindDeviceStatus- 取消旧Job并注册新collector for ${cameraInfo.name}"
        )

        deviceStatusCollectorJob = lifecycleOwner.lifecycleScope.launch {
            DeviceEventDispatcher.collectDeviceStatus(cameraInfo.srcId, lifecycleOwner) { deviceStatus ->
                val checkTagResult = checkTag()
                Logger2.debug("DeviceCommonViewBinder",
                    "DeviceCommonViewBinder#bindDeviceStatus- $deviceStatus of ${cameraInfo.name}-${cameraInfo.srcId} checkTagResult=$checkTagResult"
                )
                if (!checkTagResult) {
                    return@collectDeviceStatus
                }
                // A status counts as alive unless it is OFFLINE or OFF_BY_UPDATE; SLEEP, ON, OFF
                // and all other statuses are alive.
                val alive = deviceStatus != DeviceStatus.OFFLINE && deviceStatus != DeviceStatus.OFF_BY_UPDATE
                // For wake-up capable devices with a recorded update start (-1 means none), alive
                // statuses that arrive within 10 seconds of that start are ignored. Example:
                // updateStartTime is 4000 ms ago, so timeDiff 4000 < 10000 and nothing refreshes;
                // 12000 ms after the start the status goes through.
                if (cameraInfo.isSupportWakeUpType() && cameraInfo.updateStartTime != -1L && alive ) {
                    Logger2.debug("DeviceCommonViewBinder",
                        "onDeviceOnLine DeviceUpdate device.isSupportWakeUpType() is ${cameraInfo.isSupportWakeUpType()}, device.getUpdateStartTime() is ${cameraInfo.updateStartTime}"
                    )
                    val timeDiff = System.currentTimeMillis() - cameraInfo.updateStartTime
                    Logger2.debug(TAG, "onDeviceOnLine DeviceUpdate timeDiff is $timeDiff")

                    if (timeDiff < 10 * 1000) {
                        Logger2.debug(TAG, "onDeviceOnLine DeviceUpdate return")
                        return@collectDeviceStatus
                    }
                }
                refreshOnLineStatus(alive)
                refreshCommonViewByCameraStatus()
                initMoreSettings()
            }
        }
    }

    /**
     * Wires the three face slots to open the family-group page for this camera. It renders the
     * cached faces once, then restarts a collector that re-renders them on each face-detection
     * event for this srcId.
     */
    private fun bindFaceEvent() {
        // Shared by all three slots. It shows the network dialog instead of navigating when
        // offline, and it reads cameraInfo.srcId at tap time.
        val goToFaceInfoPage: (View) -> Unit = {
            if (!NetworkManager.isNetworkConnected()) {
                DeviceListDialogHelper.showNetworkInvalidDialog(it.context)
            } else {
                val intent = Intent(context, FamilyGroupActivity::class.java)
                intent.putExtra(
                    ".src", cameraInfo.srcId
                )
                context.startActivity(intent)
            }
        }

        with(viewBinding) {
            arrayOf(
                faceEditIvLayout,
                face1EditIvLayout,
                face2EditIvLayout
            ).forEach {
                it?.setOnClickListener { view ->
                    goToFaceInfoPage(view)
                }
            }

            // The same three views as above, kept as an array so refreshFaceInfo can fill them by
            // index.
            val faceViews = arrayOf(
                faceEditIvLayout,
                face1EditIvLayout,
                face2EditIvLayout
            )

            refreshFaceInfo(faceViews)

            faceEventCollectorJob?.cancel()
            faceEventCollectorJob = lifecycleOwner.lifecycleScope.launch {
                // srcId is captured once here; a rebind cancels this collector and starts another.
                val srcId = cameraInfo.srcId
                DeviceDetectFaceTask.collectDetectFaceChangeEvent(srcId)
                    .filter { it.first == srcId }
                    .collect {
                        refreshFaceInfo(faceViews)
                    }
            }

        }
    }

    /**
     * Renders the cached temperature/humidity JSON for this camera first, so the row is filled
     * before any event arrives. It then restarts a collector that renders each new JSON string for
     * this srcId.
     */
    private fun bindTemperatureDetect() {
        refreshTempHumi(TempHumiTask.getDeviceTemperHumiMap(cameraInfo))
        tempHumiCollectorJob?.cancel()
        tempHumiCollectorJob = lifecycleOwner.lifecycleScope.launch {
            val srcId = cameraInfo.srcId
            TempHumiTask.collectDetectTempHumiChangeEvent(srcId)
                .filter { it.first == srcId }
                .collect {
                    refreshTempHumi(it.second)
                }

        }
    }

    /**
     * Runs every update-related collector under one scope: the holder's lifecycle scope plus a new
     * Job whose parent is that scope's Job. The Job is stored as updateInfoCollectorJob, so the
     * next bind cancels all eight collectors with one call. The holder's lifecycle ending cancels
     * them through the parent.
     */
    private fun bindUpdateInfo() {
        updateInfoCollectorJob?.cancel()
        val updateInfoScope = holder.lifecycleScope + Job(holder.lifecycleScope.coroutineContext[Job]).also { updateInfoCollectorJob = it }
        // Update-info emissions pass only while checkTag holds. The red dot on the more button
        // shows only when the camera has an update and the more button itself is visible, so rows
        // whose more button is hidden, such as private shares after initShareUI, show no dot.
        DeviceUpdateManager.collectDeviceUpdateInfo(cameraInfo.srcId)
            .filter { checkTag() }
            .collect(updateInfoScope) {
                Logger2.debug("DeviceCommonViewBinder",
                    "DeviceCommonViewBinder#bindUpdateInfo- collectDeviceUpdateInfo $it"
                )
                viewBinding.ivRedPointMore?.let { ivRedPointMore ->
                    ivRedPointMore.visibility =
                        if (cameraInfo.isHaveUpdate && viewBinding.ivBtnMore?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                }
                refreshCommonViewByCameraStatus()
            }

        // Passes the reported status as an override. refreshCommonViewByCameraStatus honours it
        // only when it is UPDATE_FAIL and otherwise derives the state from cameraInfo. View work
        // is switched to Main.
        DeviceUpdateManager.collectDeviceUpdateStatus(cameraInfo.srcId, updateInfoScope) { status ->
            val checkTagResult = checkTag()
            Logger2.debug(TAG, "DeviceCommonViewBinder#bindUpdateInfo- collectDeviceUpdateStatus, checkTagResult=$checkTagResult")

            if (checkTagResult) {
                withContext(Dispatchers.Main) {
                    refreshCommonViewByCameraStatus(status)
                }
            }
        }

        // Progress events are pairs keyed by srcId in the first element. Each one redraws the row,
        // so the update cover follows the progress.
        DeviceUpdateManager.progressChangeEvent
            .filter { it.first == cameraInfo.srcId }
            .collect(updateInfoScope) {
                Logger2.debug(TAG, "DeviceCommonViewBinder#bindUpdateInfo- collect progressChangeEvent")
                withContext(Dispatchers.Main) {
                    refreshCommonViewByCameraStatus()
                }
            }

        // Start events carry the bare srcId.
        DeviceUpdateManager.startEvent
            .filter { it == cameraInfo.srcId }
            .collect(updateInfoScope) {
                refreshCommonViewByCameraStatus()
            }

        // The remaining four events (updating status, download progress, magic zoom and camera
        // busy) only trigger a full redraw for matching srcIds. Of these four, only download
        // progress switches to Main explicitly.
        DeviceEventDispatcher.updatingStatusChangeEvent
            .filter { it.first.srcId == cameraInfo.srcId }
            .collect(updateInfoScope) {
                Logger2.debug(TAG, "DeviceCommonViewBinder#bindUpdateInfo- collect updatingStatusChangeEvent")
                refreshCommonViewByCameraStatus()
            }

        DeviceEventDispatcher.downloadProgressEvent
            .filter { it.srcId == cameraInfo.srcId }
            .collect(updateInfoScope) {
                Logger2.debug(TAG, "DeviceCommonViewBinder#bindUpdateInfo- collect downloadProgressEvent")
                withContext(Dispatchers.Main) {
                    refreshCommonViewByCameraStatus()
                }
            }

        DeviceEventDispatcher.magicZoomEvent
            .filter { it.srcId == cameraInfo.srcId }
            .collect(updateInfoScope) {
                refreshCommonViewByCameraStatus()
            }

        DeviceEventDispatcher.cameraBusyEvent
            .filter { it.srcId == cameraInfo.srcId }
            .collect(updateInfoScope) {
                refreshCommonViewByCameraStatus()
            }
    }

    /**
     * True only while the item view still carries this binder's hash, meaning no newer binder has
     * been constructed for the same item view since. Collectors use it to skip work on a row they
     * no longer own.
     */
    internal fun checkTag() : Boolean {

        val viewHolderTagHash = holder.itemView.tag

        return viewHolderTagHash == this@DeviceCommonViewBinder.hashCode()
    }

    /**
     * Picks the service icon resource. A normal or soon-expiring cloud package, cloud-free
     * eligibility and the fallback all return baseServicePackageRes. Only a camera with neither of
     * the first two, but with base cloud opened, gets CLOUD_SERVICE_BASE. Example: status
     * CloudExpiredSoon with base cloud opened still returns baseServicePackageRes, because that
     * check comes first. A null result hides the service icons.
     */
    private fun determineServiceRes(): ValueAddedServiceRes? {
        val cloudServicePackage = (cameraInfo.cloudServicePackage)
        if (cloudServicePackage != null && (cloudServicePackage.status == ServicePackageStatus.CloudNormal
                || cloudServicePackage.status == ServicePackageStatus.CloudExpiredSoon)
        ) {
            Logger2.debug(
                TAG, "determineServiceRes- ${cameraInfo.name} 云存储套餐正常: ${cloudServicePackage.status}"
            )
            return cameraInfo.baseServicePackageRes
        } else if (cameraInfo.isCloudFree) {
            Logger2.debug(
                TAG, "determineServiceRes- ${cameraInfo.name} 有0元领资格"
            )
            return cameraInfo.baseServicePackageRes
        } else if (ServicePackageManager.isBaseCloudOpened(cameraInfo.srcId)) {
            Logger2.debug(
                TAG, "determineServiceRes- ${cameraInfo.name} 基础云套餐已激活"
            )
            return ValueAddedServiceRes.CLOUD_SERVICE_BASE
        } else {
            Logger2.debug(
                TAG, "determineServiceRes- ${cameraInfo.name} 云存储套餐状态: ${cloudServicePackage?.status ?: "无套餐"}"
            )
            return cameraInfo.baseServicePackageRes
        }
    }

    /**
     * Handles taps from both the more-settings sheet and the inline more-settings panel. Every
     * action needs a network connection, and view ids not listed are ignored.
     */
    private fun handleMoreSettingClick(
        activity: FragmentActivity,
        view: View
    ) {

        if (!NetworkManager.isNetworkConnected()) {
            DeviceListDialogHelper.showNetworkInvalidDialog(activity)
            return
        }

        when(view.id) {
            R.id.device_share -> {
                cameraInfo.goToShare(activity)
            }
            R.id.device_setting -> {
                // Business builds use the camera's own token; other builds use the account token
                // from CloudManager.
                val token =
                    if (AppSetting.IS_BUSINESS_VERSION) cameraInfo.token else CloudManager.getInstance().token
                // There are three setting screens: one for NVR devices, DHSettingActivity for
                // low-power devices (with srcId and channel extras), and the default setting
                // intent. NVR is checked first, so a low-power NVR goes to the NVR screen.
                if (cameraInfo.isNVRDevice) {
                    activity.startActivity(
                        JumpUitl.createSettingIntentNvr(
                            context, cameraInfo.srcId, token
                        )
                    )
                } else if (cameraInfo.isLowPower) {
                    //低功耗的设备进入DHSettingActivity设置界面
                    val intent = Intent()
                    intent.putExtra(".src", cameraInfo.srcId)
                    intent.setClass(context, DHSettingActivity::class.java)
                    intent.putExtra(".CHANNEL_NO", cameraInfo.channelNo)
                    activity.startActivity(intent)
                } else {
                    activity.startActivity(
                        JumpUitl.createSettingIntent(
                            activity,
                            cameraInfo.srcId,
                            token,
                            cameraInfo.channelNo
                        )
                    )
                }
            }
            R.id.device_switch -> {
                // The switch view is disabled on Main before switchTurnOnOff runs and re-enabled
                // afterwards, so it does not accept taps while the toggle is in progress. The
                // coroutine belongs to the activity's scope.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        view.isEnabled = false
                    }
                    cameraInfo.switchTurnOnOff(activity)
                    withContext(Dispatchers.Main) {
                        view.isEnabled = true
                    }
                }
            }
            R.id.device_notify -> {
                activity.startActivity(
                    JumpUitl.createSettingNotifyIntent(
                        activity, cameraInfo.srcId, Int.MIN_VALUE, CloudManager.getInstance().token
                    )
                )
            }
            R.id.device_ap_link -> {
                apLinkDevice()
            }
        }


    }

    /**
     * Sets the row tap handler, forwards taps on the status cover to it, and wires the cover's
     * turn-on switch.
     */
    private fun initCommonClickListener() {

        holder.itemView.setOnClickListener {
            // Fast repeated taps are dropped before any check or statistics report.
            if (SystemUtils.isFastDoubleClick()) return@setOnClickListener

            if (!NetworkManager.isNetworkConnected()) {
                DeviceListDialogHelper.showNetworkInvalidDialog(it.context)
                return@setOnClickListener
            }
            StatisticsReporter.getInstance().reportEvent(
                context,
                "1_Main_List_LiveVideo"
            )
            // Low-power devices enter live preview only when not downloading, not installing and
            // not off for an update, and only with an Activity context. They never fall through to
            // the update rules below; otherwise the tap is ignored.
            if (cameraInfo.isLowPower) {
                if (!cameraInfo.isDownloading && !cameraInfo.isInstalling && !cameraInfo.isOffByUpdate) {
                    StatisticsReporter.getInstance().reportEvent(
                        context,
                        "mainscreen_enter_live_preview"
                    )
                    if (context is Activity) {
                        cameraInfo.goToPlay(context as Activity)
                    }
                }
                return@setOnClickListener
            }
            val isPrivateAndForceUpdate =
                cameraInfo.isPrivateShare && cameraInfo.isForceUpdate
            // Private shares with a forced update go straight to live preview, skipping the update
            // gate below.
            if (isPrivateAndForceUpdate) {
                val msg = String.format(
                    "enter live preview, isPrivateShare=[%s],  isForceUpdate=[%s]",
                    cameraInfo.isPrivateShare, cameraInfo.isForceUpdate
                )
                Logger2.info(TAG, msg)
                if (context is Activity) {
                    cameraInfo.goToPlay(context as Activity)
                }
                return@setOnClickListener
            }
            // enableUpdate means the tap belongs to the update flow, so live preview is blocked.
            // It requires hasAllowUpdate plus either a forced update, or an update that is not
            // postponed while the status cover is showing. isOffByUpdate forces it to true.
            // Example: allowed, not forced, not postponed and cover showing gives true, so the tap
            // only logs.
            var enableUpdate =
                if (cameraInfo.hasAllowUpdate()) (cameraInfo.isForceUpdate
                    || (!DeviceUpdateManager.isShowUpdateNextTime(cameraInfo.srcId) && statusViewBinder.isShowing)) else false
            enableUpdate = if (cameraInfo.isOffByUpdate) true else enableUpdate
            if (!(cameraInfo.isDownloading || cameraInfo.isInstalling || enableUpdate)) {
                // Initializing devices cannot enter live preview, even when no update blocks it.
                if (cameraInfo.cameraStatusExcludeUpdate == DeviceStatus.Initializing) {
                    Logger2.debug(
                        TAG, "DeviceCommonViewBinder#initCommonClickListener- can not enter live preview, device is initializing"
                    )
                    return@setOnClickListener
                }
                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#initCommonClickListener- camera type=" + cameraInfo.deviceType
                )
                // NVR devices open the NVR player with only the srcId; other devices report the
                // statistic and go through goToPlay.
                if (cameraInfo.isNVRDevice) {
                    context.startActivity(
                        Intent(
                            context, DHNVRPlayerActivity::class.java
                        ).apply {
                            putExtra(".src", cameraInfo.srcId)
                        })
                } else {
                    StatisticsReporter.getInstance().reportEvent(
                        context,
                        "mainscreen_enter_live_preview"
                    )
                    cameraInfo.goToPlay(context as? Activity)
                }
            } else {
                Logger2.info(
                    TAG,
                    "DeviceCommonViewBinder#initCommonClickListener- can not enter live preview, downloading=" +
                            cameraInfo.isDownloading + ",  installing=" + cameraInfo.isInstalling +
                            ", isForceUpdate=" + cameraInfo.isForceUpdate
                )
            }
        }

        // The cover takes clicks and replays them as a row click, so the same network, update and
        // status rules apply wherever the row is tapped.
        statusViewBinder.getStatusView().apply {
            isClickable = true
            setOnClickListener {
                holder.itemView.callOnClick()
            }
        }
        // The cover's switch turns a turned-off camera on: it shows selected and takes no more
        // taps; turnOnOrShowOff resets it when the camera stays off.
        statusViewBinder.viewBinding.switchTurnOnOff.setOnClickListener { switch ->
            switch.isSelected = true
            switch.isClickable = false
            // turnOnOrShowOff runs on the IO dispatcher in the holder's scope, with the tapped
            // switch, the camera and the status binder.
            holder.lifecycleScope.launch(Dispatchers.IO) { turnOnOrShowOff(switch, cameraInfo, statusViewBinder) }
        }
    }

    /**
     * Shows the inline panel only when the theme enables it and the camera is not a private share.
     * The initializer gets the current updating flag. Its click callback resolves the
     * FragmentActivity at tap time and does nothing if there is none. Called at the end of bind
     * and on each device-status emission that passes the tag and update-time checks.
     */
    private fun initMoreSettings() {
        if (!ThemeConfig.isDeviceCellShowMore() || cameraInfo.isPrivateShare) {
            cameraMoreSettingsBinding.root.setVisibility(View.GONE)
            return
        }
        cameraMoreSettingsBinding.root.setVisibility(View.VISIBLE)
        CameraMoreSettingsUIInitializer.init(
            cameraInfo,
            cameraMoreSettingsBinding,
            cameraInfo.isUpdateStatus
        ) {
            val activity = ActivityUtils.getActivityByContext(context)
            if (activity == null || activity !is FragmentActivity) return@init
            handleMoreSettingClick(activity, it)
        }
    }

    /**
     * Sets the share labels and service icons. Private shares show the from-share label and hide
     * the share, more and red-dot buttons, which overrides the button visibility initTopBar set
     * earlier in bind. Owned cameras show the shared label only when shared with at least one
     * person. The NVR check runs last and wins over both branches.
     */
    private fun initShareUI() {
        if (cameraInfo.isPrivateShare) {
            // For private shares, G4 service-card cameras hide both service views; all other
            // cameras show them.
            viewBinding.ivServiceIcon.setVisibility(if (cameraInfo.cameraIsG4ServiceCard()) View.GONE else View.VISIBLE)
            viewBinding.tvServiceCornerIcon.setVisibility(if (cameraInfo.cameraIsG4ServiceCard()) View.GONE else View.VISIBLE)
            viewBinding.cameraItemTvIsFromShare.visibility = View.VISIBLE
            viewBinding.cameraItemTvIsFromShare.text = context.getString(R.string.homepage_camera_list_item_from_share)
            viewBinding.ivBtnShare?.visibility = View.GONE
            viewBinding.ivBtnMore?.visibility = View.GONE
            viewBinding.ivRedPointMore?.visibility = View.GONE
        } else {
            viewBinding.ivServiceIcon.setVisibility(if (shouldShowServiceIcon()) View.VISIBLE else View.GONE)
            viewBinding.tvServiceCornerIcon.setVisibility(if (shouldShowServiceIcon()) View.VISIBLE else View.GONE)
            if (cameraInfo.sharePersonCount > 0) {
                viewBinding.cameraItemTvIsFromShare.visibility = View.VISIBLE
                viewBinding.cameraItemTvIsFromShare.text = context.getString(R.string.homepage_camera_list_item_shared)
            } else {
                viewBinding.cameraItemTvIsFromShare.visibility = View.GONE
            }
        }
        if (deviceItem.itemViewType == DeviceListViewHolderType.DEVICE_NVR) {
            // NVR设备不显示分享标签
            viewBinding.cameraItemTvIsFromShare.visibility = View.GONE
        }
    }

    /**
     * Restarts the siren collector, whose events are bare srcIds, and draws the siren state once.
     * A tap runs switchSirenWithWakeup in the holder's scope.
     */
    private fun initSiren() {
        sirenSwitchCollectorJob?.cancel()
        sirenSwitchCollectorJob = lifecycleOwner.lifecycleScope.launch {
            sirenSwitchChangeEvent
                .filter { it == cameraInfo.srcId }
                .collect {
                    refreshSiren()
                }
        }

        refreshSiren()

        with(viewBinding) {
            ivSiren.onClick {
                lifecycleOwner.lifecycleScope.launch {
                    switchSirenWithWakeup()
                }
            }
        }
    }

    /**
     * Fills the name, icon, service, battery and signal views, then wires the service, more and
     * share buttons. It also restarts the service-change and base-cloud-allow collectors, which
     * both redraw the service icon for matching srcIds.
     */
    private fun initTopBar() {
        viewBinding.tvDeviceName.text = parseName(cameraInfo.name)
        val layoutDirection: Int =
            context.resources.configuration.layoutDirection
        // Gravity is set to RIGHT or LEFT from the configuration's layout direction, so the name
        // aligns to the start of the reading direction.
        viewBinding.tvDeviceName.gravity =
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) Gravity.RIGHT else Gravity.LEFT

        viewBinding.ivDeviceIcon?.setImageResource(deviceRes.icon)

        refreshServiceRes()
        updateBatteryInfo()
        updateSignalLevel()

        viewBinding.ivServiceIcon.setOnClickListener {
            if (!NetworkManager.isNetworkConnected()) {
                DeviceListDialogHelper.showNetworkInvalidDialog(it.context)
                return@setOnClickListener
            }
            // G4 IOT cameras with SIM company info open the company page; without it they open SIM
            // package purchase. Other cameras open the pay page. Both activity launches use
            // request code 4096 and need the context to be an Activity.
            if (cameraInfo.isG4IOTCamera) {// G4 IOT摄像机
                if (!TextUtils.isEmpty(cameraInfo.simCardCompanyInfo)) {
                    // 已配置SIM卡商家信息，直接请求商家信息并跳转
                    navigateToSimCardCompanyPage()
                } else {
                    // 未配置SIM卡商家信息，跳转SIM套餐购买页
                    (context as Activity).startActivityForResult(
                        Jump2PayUtil.createSimPackagePurchaseIntent(
                            context,
                            cameraInfo.srcId,
                            cameraInfo.channelNo,
                            0
                        ), 4096
                    )
                }
            } else {
                (context as Activity).startActivityForResult(
                    Jump2PayUtil.createIntent(
                        context,
                        cameraInfo.srcId,
                        cameraInfo.channelNo,
                        1
                    ), 4096
                )
            }
        }

        serviceChangeCollectorJob?.cancel()
        serviceChangeCollectorJob = lifecycleOwner.lifecycleScope.launch {
            DeviceEventDispatcher.serviceChangeEvent
                .filter { it.srcId == cameraInfo.srcId }
                .collect {
                    refreshServiceRes()
                }
        }

        baseCloudAllowCollectorJob?.cancel()
        baseCloudAllowCollectorJob = lifecycleOwner.lifecycleScope.launch {
            ServicePackageManager.baseCloudAllowChangeEvent
                .filter { it.srcId == cameraInfo.srcId }
                .collect {
                    refreshServiceRes()
                }
        }

        // Low-power devices that are neither battery devices nor wake-up capable swap the buttons:
        // more becomes INVISIBLE and share becomes visible. All other devices show more and make
        // share INVISIBLE. INVISIBLE keeps the button's layout space, unlike GONE.
        if (cameraInfo.isLowPower && !cameraInfo.isBatteryDevice && !cameraInfo.isSupportWakeUpType()) {
            viewBinding.ivBtnMore?.visibility = View.INVISIBLE
            viewBinding.ivRedPointMore?.visibility = View.GONE
            viewBinding.ivBtnShare?.visibility = View.VISIBLE
        } else {
            viewBinding.ivBtnMore?.visibility = View.VISIBLE
            viewBinding.ivRedPointMore?.visibility = View.GONE // 默认隐藏，有更新在更新提示中处理
            viewBinding.ivBtnShare?.visibility = View.INVISIBLE
        }

        // The tap does nothing without a FragmentActivity context, and it shows the network dialog
        // when offline. The sheet's item clicks are routed to handleMoreSettingClick.
        viewBinding.ivBtnMore?.onClick {
            val activity = this.context as? FragmentActivity ?: return@onClick
            if (!NetworkManager.isNetworkConnected()) {
                DeviceListDialogHelper.showNetworkInvalidDialog(activity)
                return@onClick
            }
            CameraMoreSettingsSheet.show(activity, cameraInfo)
                .setClickListener {
                    handleMoreSettingClick(activity, it)
                }
        }

        viewBinding.ivBtnShare?.setOnClickListener {
            val activity = this.context as? Activity ?: return@setOnClickListener
            if (!NetworkManager.isNetworkConnected()) {
                DeviceListDialogHelper.showNetworkInvalidDialog(it.context)
                return@setOnClickListener
            }
            cameraInfo.goToShare(activity)
        }
    }

    /**
     * Requests the SIM card company info for the configured string and opens the returned redirect
     * URL in DHWebActivity, both as an extra and as the data Uri. A null result, a code other than
     * 200, or an empty URL shows the not-support-recharge toast instead.
     */
    private fun navigateToSimCardCompanyPage() {
        val companyInfoString = cameraInfo.simCardCompanyInfo
        if (TextUtils.isEmpty(companyInfoString)) {
            Logger2.warn(TAG, "navigateToSimCardCompanyPage - SIM card company info not configured")
            return
        }

        Logger2.debug(TAG, "navigateToSimCardCompanyPage - fetching company info: $companyInfoString")

        Privarex.getInstance().getSimCardCompanyInfo(companyInfoString) { response ->
            val result = response as SimCardCompanyResult?
            if (result == null || Integer.parseInt(result.code) != HttpURLConnection.HTTP_OK) {
                ToastUtils.showShort(R.string.apn_sim1_not_support_recharge)
                Logger2.error(TAG, "navigateToSimCardCompanyPage - fetch failed, code=${result?.code}")
            } else {
                // 请求成功，获取redirectUrl并跳转H5页面
                Logger2.debug(TAG, "navigateToSimCardCompanyPage - fetch success, code=${result.code}, data=${result.data}")
                val redirectUrl = result.data?.redirectUrl
                Logger2.debug(TAG, "navigateToSimCardCompanyPage - redirect URL: $redirectUrl")

                if (!TextUtils.isEmpty(redirectUrl)) {
                    val intent = Intent(context, DHWebActivity::class.java).apply {
                        putExtra("..url", redirectUrl)
                        setData(Uri.parse(redirectUrl))
                    }
                    context.startActivity(intent)
                } else {
                    ToastUtils.showShort(R.string.apn_sim1_not_support_recharge)
                    Logger2.warn(TAG, "navigateToSimCardCompanyPage - redirect URL is empty")
                }
            }
        }
    }

    private fun parseName(name: String?): String {
        if (TextUtils.isEmpty(name)) {
            return ""
        }
        val sb = StringBuilder()
        var count = 0
        for (ch in name!!) {
            count += if (ch in '\u4e00' until '\u9fcd') 2 else 1
            if (count > 12) {
                sb.append("...")
                break
            }
            sb.append(ch)
        }
        return sb.toString()
    }


    /**
     * Central redraw of the row. It first resets to image shown and cover hidden. It then applies,
     * in priority order, the updatable cover, an update-state cover, and finally a cover chosen by
     * cameraStatusExcludeUpdate. Each path ends with refreshOtherViewStatus, so the siren matches
     * the final cover.
     */
    internal fun refreshCommonViewByCameraStatus(
        updateStatusOverride: UpdateStatus? = null
    ) {
        Logger2.debug(
            TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- ${cameraInfo.name} from ${Throwable().stackTrace[2]}"
        )
        val isDownloadDelay = DeviceUpdateManager.isShowUpdateNextTime(cameraInfo.srcId)
        // deviceStatus from the dispatcher is used only for the updatable check below; the final
        // cover choice reads cameraStatusExcludeUpdate.
        val deviceStatus = DeviceEventDispatcher.getDeviceStatus(cameraInfo)
        // The override is used only when it is UPDATE_FAIL. Any other value, or null, falls back
        // to cameraInfo.convertUpdateState(). Example: an override of DOWNLOADING is ignored here.
        val updateStatus = ((updateStatusOverride?.let {
            if (it ==
                UpdateStatus.UPDATE_FAIL
            ) it else null
        } ?: cameraInfo.convertUpdateState()))
        Logger2.debug(
            TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- device ${cameraInfo.name} " +
                    "cameraStatus=${cameraInfo.cameraStatus}-${cameraInfo.deviceStatus}, " +
                    "deviceStatus=$deviceStatus, updateStatus=$updateStatus, originalUpdateStatus=$updateStatusOverride"
        )
        refreshOnLineStatus(cameraInfo.isOnline)

        imageViewBinder.show()
        statusViewBinder.hide()
        // The updatable cover needs status ONLINE, ON or OFF, a pending update in the UPDATABLE
        // state, and no postponement for this srcId. When any of these fails, the update-state
        // mapping is tried instead.
        if ((deviceStatus in arrayOf(
                DeviceStatus.ONLINE,
                DeviceStatus.ON,
                DeviceStatus.OFF
            ) && cameraInfo.isHaveUpdate && updateStatus == UpdateStatus.UPDATABLE)
            && !isDownloadDelay
        ) {
            Logger2.debug(
                TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- showUpdateTipView ${cameraInfo.name}"
            )
            showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATABLE)
            refreshOtherViewStatus()
            return
        } else {
            // False both when the update state maps to no cover and when a status rule intercepted
            // the cover. Either way, the status-based choice below runs.
            var usedCustom = tryToShowUpdateStatus(updateStatus)

            Logger2.debug(
                TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- ${cameraInfo.name} tryToShowUpdateStatus=$usedCustom"
            )
            if (usedCustom) {
                hideOnLineStatus()
                refreshOtherViewStatus()
                return
            }
        }

        // Offline, off, off-by-update, sleep and initializing each get a cover. ONLINE, ON and any
        // other status keep the image.
        when (cameraInfo.cameraStatusExcludeUpdate) {
            DeviceStatus.ONLINE, DeviceStatus.ON -> {

                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- show image ${cameraInfo.name}"
                )
                imageViewBinder.show()
                statusViewBinder.hide()
            }

            DeviceStatus.OFFLINE -> {

                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- showOfflineView ${cameraInfo.name}"
                )

                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- showOfflineView showDeviceStatusView: " +
                            "(${cameraInfo.isG4IOTCamera} && " +
                            "!${cameraInfo.isSimPackageAvailable} || " +
                            "!isEmpty(${cameraInfo.simCardCompanyInfo})) = " +
                            "${(cameraInfo.isG4IOTCamera && !cameraInfo.isSimPackageAvailable || !TextUtils.isEmpty(
                                cameraInfo.simCardCompanyInfo
                            ))}"
                )

                // G4 IOT cameras always get the no-SIM-package cover when offline; the choice
                // depends only on isG4IOTCamera.
                if (!cameraInfo.isG4IOTCamera) {
                    // 显示离线视图
                    showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_OFFLINE)
                } else {
                    // 显示无套餐视图
                    showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_NONE_SIM_PACKAGE)
                }
            }

            DeviceStatus.OFF -> {

                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- showTurnOffView ${cameraInfo.name}"
                )
                showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_OFF)
            }

            DeviceStatus.OFF_BY_UPDATE -> {

                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- showOffByUpdateView ${cameraInfo.name}"
                )
                showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATE_FINISH)
            }

            // Doorbells get their own sleep cover.
            DeviceStatus.SLEEP -> {

                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- showSleepView ${cameraInfo.name}"
                )
                if (cameraInfo.isDoorbell) {
                    // 显示休眠门铃视图
                    showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_DOORBELL_SLEEP)
                } else {
                    // 显示休眠视图
                    showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_SLEEP)
                }
            }

            DeviceStatus.Initializing -> {

                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- showInitializingView ${cameraInfo.name}"
                )
                showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_INITIALIZING)
            }

            else -> {
                // 加载图片
                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#refreshCommonViewByCameraStatus- else show image ${cameraInfo.name}"
                )
                imageViewBinder.show()
                statusViewBinder.hide()
            }
        }
        refreshOtherViewStatus()
    }

    /**
     * Hides the face container and every slot first, so a row reused for another camera never
     * keeps old faces. Faces then show only for owned cameras that support face recognition, are
     * not updating and have no pending update. The cached list for the srcId must also be
     * non-empty.
     */
    internal fun refreshFaceInfo(faceEditIvLayouts: Array<DeviceFaceItemView?>) {
        viewBinding.clFaceContainer?.setVisibility(View.GONE)

        faceEditIvLayouts.forEach {
            it?.setVisibility(View.GONE)
        }

        if (cameraInfo.isPrivateShare) {
            return
        }

        if (!cameraInfo.isSupportFaceRecognition || cameraInfo.isUpdateStatus || cameraInfo.isHaveUpdate) {

        } else {

            val faceRecognitions = FaceDataManager.getInstance().getFacePicListBySrcId(cameraInfo.srcId)
            if (faceRecognitions.isNullOrEmpty()) {
                return
            }
            viewBinding.clFaceContainer?.setVisibility(View.VISIBLE)


            // Fills slots by index with the first min(slots, faces) entries. Example: three slots
            // and five faces fill all three slots; one face fills only the first slot and the
            // others stay hidden. toList copies the subList before iterating.
            faceRecognitions.subList(0, min(faceEditIvLayouts.size, faceRecognitions.size))
                .toList()
                .forEachIndexed { index, facePicInfo ->
                    faceEditIvLayouts[index]?.let {
                        updateFaceItem(it, facePicInfo)
                    }
                }
        }
    }

    /**
     * Shows the slot and marks it as a stranger when the person has no name. The picture is loaded
     * with Picasso, with the default avatar shown until it arrives.
     */
    private fun updateFaceItem(faceItemView: DeviceFaceItemView, facePicInfo: DeviceFaceInfoList.FacePicInfo) {
        faceItemView.setVisibility(View.VISIBLE)
        faceItemView.setIsStranger(TextUtils.isEmpty(facePicInfo.personName))
        val picSrc =
            facePicInfo.personPic

        Picasso.get()
            .load(picSrc)
            .placeholder(R.drawable.ico_face_defaultavatar)
            .into(faceItemView.getFaceIconView())
    }

    /**
     * Sets the online label and signal icon. The same 10-second post-update guard as in
     * bindDeviceStatus applies here, regardless of alive, and returns before anything changes.
     */
    private fun refreshOnLineStatus(alive: Boolean) {

        if (cameraInfo.isSupportWakeUpType() && cameraInfo.updateStartTime != -1L) {
            Logger2.debug(
                "DeviceCommonViewBinder",
                "onDeviceOnLine DeviceUpdate device.isSupportWakeUpType() is ${cameraInfo.isSupportWakeUpType()}, device.getUpdateStartTime() is ${cameraInfo.updateStartTime}"
            )
            val timeDiff = System.currentTimeMillis() - cameraInfo.updateStartTime
            Logger2.debug(TAG, "onDeviceOnLine DeviceUpdate timeDiff is $timeDiff")

            if (timeDiff < 10 * 1000) {
                Logger2.debug(TAG, "onDeviceOnLine DeviceUpdate return")
                return
            }
        }

        // The signal icon is hidden first; within this method only updateSignalLevel can show it
        // again.
        viewBinding.imgWifi?.visibility = View.GONE
        val deviceStatus = cameraInfo.convertCurrentState()
        // alive comes from the caller. When it is false, the converted current state still counts
        // the device as online if it is ONLINE or SLEEP.
        var onLine = if (alive) true else deviceStatus == DeviceStatus.ONLINE || deviceStatus == DeviceStatus.SLEEP
        // Low-power battery devices show the label only while online and never show the offline
        // text. Their signal icon is redrawn only when online; otherwise it stays hidden from the
        // step above.
        if (cameraInfo.isLowPower && cameraInfo.isBatteryDevice) {
            viewBinding.tvDeviceOnlineState.visibility = if (onLine) View.VISIBLE else View.GONE
            if (onLine) {
                viewBinding.tvDeviceOnlineState.setText(R.string.live_online)
                viewBinding.tvDeviceOnlineState.isEnabled = true
                updateSignalLevel()
            }

        } else {
            // All other devices always show the label, switching between online and offline text
            // along with the enabled state. Their signal icon is always redrawn.
            viewBinding.tvDeviceOnlineState.visibility = View.VISIBLE
            //eg: 从离线->上线, 需要同步刷新信号状态
            updateSignalLevel()
            if (onLine) {
                viewBinding.tvDeviceOnlineState.setText(R.string.live_online)
                viewBinding.tvDeviceOnlineState.isEnabled = true
            } else {
                viewBinding.tvDeviceOnlineState.setText(R.string.homepage_device_offline)
                viewBinding.tvDeviceOnlineState.isEnabled = false
            }
        }
    }

    /**
     * Only the siren depends on the final cover, so it is the only view redrawn here.
     */
    private fun refreshOtherViewStatus() {
        refreshSiren()
    }

    /**
     * Redraws the service icon and its corner badge from determineServiceRes, then rebuilds the
     * value-added service list. A null resource or hidden cloud hides both views and skips the
     * list rebuild. A cornerIcon of 0 clears the badge background and text.
     */
    internal fun refreshServiceRes() {
        val serviceRes = determineServiceRes()
        val cornerIcon = serviceRes?.cornerIcon
        val cornerText = serviceRes?.cornerText
        Logger2.debug(
            TAG,
            "DeviceCommonViewBinder#refreshServiceRes- serviceRes-$serviceRes, $cornerIcon, $cornerText"
        )

        if (AppSetting.hideCloud() || serviceRes == null) {
            viewBinding.ivServiceIcon.visibility = View.GONE
            viewBinding.tvServiceCornerIcon.visibility = View.GONE
        } else {
            viewBinding.ivServiceIcon.visibility =
                if (shouldShowServiceIcon()) View.VISIBLE else View.GONE
            viewBinding.tvServiceCornerIcon.visibility =
                if (shouldShowServiceIcon()) View.VISIBLE else View.GONE

            viewBinding.ivServiceIcon
                .setImageResource(serviceRes.icon)

            if (serviceRes.cornerIcon != 0) {
                viewBinding.tvServiceCornerIcon.setBackgroundResource(serviceRes.cornerIcon)
                viewBinding.tvServiceCornerIcon.setText(serviceRes.cornerText)
            } else {
                viewBinding.tvServiceCornerIcon.background = null
                viewBinding.tvServiceCornerIcon.text = ""
            }
            updateValueAddServiceView()
        }
    }

    /**
     * Redraws the siren button's visibility, selection and animation from the current cover and
     * settings.
     */
    internal fun refreshSiren() {
        viewBinding.apply {
            // 状态视图显示时隐藏警笛, 休眠且支持唤醒时除外
            val disableUpdate = statusViewBinder.isShowing &&
                    (statusViewBinder.getCurrentViewType() != DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_SLEEP
                            || !cameraInfo.isSupportWakeUpType())

            // A DEVICE_SLEEP cover on a wake-up capable camera leaves the siren visible. The same
            // cover on a camera without wake-up, or any other showing cover, hides it. Unsupported
            // siren settings and private shares also hide it.
            ivSiren.visibility =
                if (disableUpdate || !isSettingSupport(cameraInfo.siren) || cameraInfo.isPrivateShare) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Selection is applied before the drawable is read, so the container's current child
            // already matches the new selected state when its animation is started.
            updateAlarmStatus()

            Logger2.debug(
                TAG, "DeviceCommonViewBinder#refreshSiren: isSelected=${ivSiren.isSelected}"
            )

            (ivSiren.drawable as? DrawableContainer)
                ?.current
                ?.let {
                    // Only an AnimationDrawable child is started; static children are left as they
                    // are.
                    if (it is AnimationDrawable) {
                        it.start()
                    }
                }
        }
    }

    /**
     * Renders temperature and humidity from a JSON string. Null or empty input, or a
     * JSONException, hides the area. JSON missing either key leaves the area's visibility
     * unchanged.
     */
    internal fun refreshTempHumi(json: String?) {
        if (json.isNullOrEmpty()) {
            viewBinding.temperatureAndHumidity.visibility = View.GONE
            return
        }
        try {
            val jsonObject = JSONObject(json).takeIf {
                it.has("curtemper")
                        && it.has("curhumidity")
            }
            if (jsonObject != null) {
                val temper = jsonObject.optDouble("curtemper")
                val humidity = jsonObject.optDouble("curhumidity")

                // Levels drive the compound drawables' level: 1 above the camera's high threshold,
                // 2 below its low threshold, and 0 otherwise, with a value equal to a threshold
                // counting as 0. Humidity uses the same rule with its own thresholds.
                val temperLevel = when {
                    temper > cameraInfo.dvcHighTemp -> 1
                    temper < cameraInfo.dvcLowTemp -> 2
                    else -> 0
                }

                val humidityLevel = when {
                    humidity > cameraInfo.dvcHighHumi -> 1
                    humidity < cameraInfo.dvcLowHumi -> 2
                    else -> 0
                }
                // Locale.ENGLISH keeps a dot as the decimal separator. When dvcTempType is 2, the
                // Celsius value is converted to Fahrenheit: 25.0 gives 25*9/5+32 = 77.0℉. A
                // humidity of 55 becomes "55.0%".
                var temperature = String.format(Locale.ENGLISH, "%.1f℃", temper)
                if (cameraInfo.dvcTempType == 2) {
                    temperature = String.format(Locale.ENGLISH, "%.1f℉", (temper * 9 / 5 + 32))
                }
                val humidityStr = String.format(Locale.ENGLISH, "%.1f%%", humidity)

                with(viewBinding.tvTemperature) {
                    compoundDrawables.forEach {
                        it?.level = temperLevel
                    }
                    text = temperature
                }

                with(viewBinding.tvHumidity) {
                    compoundDrawables.forEach {
                        it?.level = humidityLevel
                    }
                    text = humidityStr
                }


                // The click handler is set again on every refresh with that refresh's values, so
                // the dialog opened after the click animation shows the latest reading.
                viewBinding.temperatureAndHumidity.onClick {
                    val animation = AnimationUtils.loadAnimation(context, R.anim.temper_humidity_click)
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            if (tempHumiDialog == null) {
                                tempHumiDialog = TempHumidityDialog(context)
                            }
                            tempHumiDialog?.let {
                                it.updateTempHumidity(temperature, temperLevel, humidityStr, humidityLevel)
                                if (!it.isShowing) {
                                    it.show()
                                }
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    })
                    it.startAnimation(animation)
                }
                viewBinding.temperatureAndHumidity.visibility = View.VISIBLE
                // An open dialog is updated in place; a closed one gets the new values on the next
                // tap.
                tempHumiDialog?.apply {
                    if (isShowing) {
                        updateTempHumidity(temperature, temperLevel, humidityStr, humidityLevel)
                    }
                }
            }
        } catch (e: JSONException) {
            Logger2.debug(TAG, "JSONException: ${e.message}")
            viewBinding.temperatureAndHumidity.visibility = View.GONE
        }
    }


    /**
     * Cameras that are not G4 service cards always show the service icon. G4 service-card cameras
     * show it only when neither SIM slot holds a card.
     */
    private fun shouldShowServiceIcon(): Boolean {
        //4G服务卡设备有SIM卡时不显示
        return !cameraInfo.cameraIsG4ServiceCard() ||
                !(cameraInfo.hasSim1 || cameraInfo.hasSim2)
    }

    /**
     * Returns false when a rule intercepts, leaving the image and cover as they were. Otherwise it
     * hides the image, shows the cover for viewType and returns true.
     */
    internal fun showDeviceStatusView(viewType: DeviceStatusCommonViewBinder.DeviceStatusViewType): Boolean {
        // 如果存在自定义的规则，判断是否需要走它的逻辑
        for (rule in customStatusViewRule) {
            if (rule(cameraInfo, viewType, statusViewBinder)) {
                // 规则已拦截
                return false
            }
        }
        hideImageViewBinder()
        statusViewBinder.show(viewType, cameraInfo)
        return true
    }

    /**
     * Maps update states to covers. Downloading and installing share the updating cover, a failure
     * gets the fail cover, passive updating gets its own cover, and an offline timeout gets the
     * update-finished cover. Other states show nothing and return false.
     */
    private fun tryToShowUpdateStatus(updateStatus: UpdateStatus): Boolean {
        val show = when (updateStatus) {
            UpdateStatus.DOWNLOADING -> DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATING
            UpdateStatus.INSTALLING -> DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATING
            UpdateStatus.UPDATE_FAIL -> DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATE_FAIL
            UpdateStatus.PASSIVE_UPDATING -> DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_PASSIVE_UPDATE
            UpdateStatus.OFFLINE_TIMEOUT -> DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATE_FINISH
            else -> null
        }

        Logger2.debug(
            TAG, "DeviceCommonViewBinder#tryToShowUpdateStatus- device=${cameraInfo.name} updateStatus=$updateStatus show=$show"
        )

        return show?.let { showDeviceStatusView(show) } ?: false
    }

    /**
     * Hides the icon when the device is not online. Otherwise it shows the 4G level-list drawable
     * at the reported level, reading a null level as 0.
     */
    private fun update4GSignalLevel(allOnLine: Boolean) {
        Logger2.debug(
            TAG, "DeviceCommonViewBinder#update4GSignalLevel- allOnLine=$allOnLine"
        )

        if (!allOnLine) {
            viewBinding.imgWifi?.visibility = View.GONE
            return
        }
        val signalLevel = cameraInfo.mobile4GSignalLevel?.toInt() ?: 0
        viewBinding.imgWifi?.setImageResource(R.drawable.signal_4g_level_light)
        viewBinding.imgWifi?.visibility = View.VISIBLE
        viewBinding.imgWifi?.setImageLevel(signalLevel)
    }

    /**
     * The siren is selected when its setting is on and the camera is not a private share.
     */
    internal fun updateAlarmStatus() {
        val state = isSettingOn(cameraInfo.siren)
        viewBinding.ivSiren.setSelected(state && !cameraInfo.isPrivateShare)
    }

    /**
     * The battery view starts hidden. It shows only for battery or Wi-Fi cameras that have battery
     * info, excluding externally powered doorbells. Whenever battery info exists, the touch area
     * is enlarged by 10.toPx() above and below and a tap opens the battery page for this srcId,
     * even while the view stays hidden.
     */
    internal fun updateBatteryInfo() {
        viewBinding.apply {
            batteryView?.run {

                visibility = View.GONE

                if (!cameraInfo.isBatteryDevice && !cameraInfo.isSupportWiFi()) {
                    visibility = View.GONE
                } else {
                    val deviceBatteryInfo = cameraInfo.deviceBatteryInfo
                    if (deviceBatteryInfo != null) {
                        if (cameraInfo.isExternalPower && cameraInfo.isDoorbell) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            Logger2.info(
                                "CameraInfoEx",
                                ("updateBatteryInfo: srcId=" + cameraInfo.srcId) + ", batteryView=" + this
                            )
                            this.updateBatteryInfo(deviceBatteryInfo)
                        }
                        expandClickArea(0, 10.toPx().toInt(), 0, 10.toPx().toInt())
                        this.onClick {
                            val bundle = Bundle()
                            bundle.putString(
                                ".src", cameraInfo.srcId
                            )
                            ActivityUtils.startActivity(bundle, BatteryInfoActivity::class.java)
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses between the 4G and Wi-Fi icon. allOnLine holds the negation of "online", and each
     * call negates it again, so the argument is true when cameraInfo.isOnline is true or the
     * converted state is ONLINE or SLEEP. Example: isOnline false and state SLEEP give allOnLine
     * false, so true is passed.
     */
    internal fun updateSignalLevel() {
        val deviceStatus = cameraInfo.convertCurrentState()
        val allOnLine = !(cameraInfo.isOnline || deviceStatus == DeviceStatus.ONLINE || deviceStatus == DeviceStatus.SLEEP)
        if (cameraInfo.isG4IOTCamera) {
            update4GSignalLevel(!allOnLine)
        } else if (cameraInfo.isSupportWiFi()) {
            updateWifiLevel(!allOnLine)
        } else {
            viewBinding.imgWifi?.visibility = (View.GONE)
        }
    }

    /**
     * Rebuilds the value-added service icons from scratch. AP mode or hidden cloud returns before
     * anything is added. The order is: at most one AI entry, then the cloud entry when
     * isJuhuiyanSIMCardCompanyInfo holds, then non-base cloud packages, then SIM entries. Private
     * shares stop after the isJuhuiyanSIMCardCompanyInfo entry.
     */
    internal fun updateValueAddServiceView() {
        viewBinding.llValueAddServices.removeAllViews()

        if (cameraInfo.isApMode() || AppSetting.hideCloud()) {
            return
        }
        // The CopyOnWriteArrayList constructor copies the package list, so iteration works on a
        // snapshot.
        var userServiceList = CopyOnWriteArrayList(cameraInfo.userServicePackageList)
        Logger2.debug(TAG,"DeviceCommonViewBinder#userServiceList size is - ${userServiceList.size}")

        userServiceList?.let {
            if (!it.isEmpty()) {
                for (info in it) {
                    // 单独处理AI套餐, 只显示一个AI按钮
                    when {
                        // Only the first entry that qualifies and has a resource is used, after
                        // which the loop breaks. An entry qualifies when it is an AI package shown
                        // in the device list and supported on the device, where a null
                        // supportOnDevice counts as supported. When isJuhuiyanSIMCardCompanyInfo
                        // holds for an owned camera, any entry qualifies. The icon always opens
                        // the AI page.
                        info.packageType == UserServicePackageType.AI && info.packageType.showInDeviceList
                                && (info.packageType.supportOnDevice?.invoke(cameraInfo) != false) -> {
                        }
                        // Juhuiyan device sim card recharge entry displayed as AI
                        isJuhuiyanSIMCardCompanyInfo(cameraInfo) && !cameraInfo.isPrivateShare -> {}
                        else -> continue
                    }
                    val res = info.getRes() ?: continue
                    Logger2.debug(TAG,"DeviceCommonViewBinder#updateValueAddServiceView-AI- ${cameraInfo.name} : $info -> $res")
                    val binding = ItemDeviceListServiceBinding.inflate(
                        LayoutInflater.from(context),
                        viewBinding.llValueAddServices,
                        false
                    )
                    viewBinding.llValueAddServices.addView(binding.root)
                    binding.apply {
                        ivIcon.setImageResource(res.icon)
                        ivIcon.setOnClickListener {
                            context.startActivity(JumpUitl.createAIPageIntent(context, cameraInfo.srcId))
                        }
                        tvCornerIcon.let {
                            if (res.cornerIcon != 0) {
                                it.visibility = View.VISIBLE
                                it.setBackgroundResource(res.cornerIcon)
                                it.setText(res.cornerText)
                            } else {
                                it.visibility = View.GONE
                                it.background = null
                                it.text = ""
                            }
                        }
                    }
                    getRecommendEventList()
                    break
                }
            }
        }
        // Visibility is settled here as well, because the early return below can skip the final
        // update.
        viewBinding.llValueAddServices.visibility = if (viewBinding.llValueAddServices.childCount > 0 ) View.VISIBLE else View.GONE

        // juhuiyan device: order SIM card through system order
        updateValueAddServiceViewJuhuiyanSIMCard()

        // 云服务套餐
        if (cameraInfo.isPrivateShare || AppSetting.hideCloud()) {
            Logger2.debug(TAG,"DeviceCommonViewBinder#updateValueAddServiceView- return")
            return

        }
        // Keeps only non-base packages that are shown in the device list and supported on the
        // device. They are sorted by sortOrder and then reordered by the theme. Each one with a
        // resource gets an icon that opens its H5 page with argument 1, or does nothing when the
        // package type has no page.
        val servicePackageList = CopyOnWriteArrayList<ServicePackageInfo>(cameraInfo.servicePackageList)
            .filter {
                !it.packageType.isBasePackage && it.packageType.showInDeviceList && (it.packageType.supportOnDevice?.invoke(cameraInfo) != false)
        }.sortedBy { it.packageType.sortOrder }

        with(ThemeConfig.sortDeviceCellService(servicePackageList)) {
            for (info in this) {
                val res = info.getRes() ?: continue
                Logger2.debug(TAG,"DeviceCommonViewBinder#updateValueAddServiceView-Base- ${cameraInfo.name} : $info -> $res")
                val binding = ItemDeviceListServiceBinding.inflate(
                    LayoutInflater.from(context),
                    viewBinding.llValueAddServices,
                    false
                )
                viewBinding.llValueAddServices.addView(binding.root)
                binding.apply {
                    ivIcon.setImageResource(res.icon)
                    ivIcon.setOnClickListener {
                        info.packageType.gotoH5ServicePage?.invoke(context, cameraInfo.srcId, 1)
                    }
                    tvCornerIcon.let {
                        if (res.cornerIcon != 0) {
                            it.visibility = View.VISIBLE
                            it.setBackgroundResource(res.cornerIcon)
                            it.setText(res.cornerText)
                        } else {
                            it.visibility = View.GONE
                            it.background = null
                            it.text = ""
                        }
                    }
                }
            }
        }

        Logger2.debug(TAG, "DeviceCommonViewBinder#updateValueAddServiceView- start updateValueAddServiceViewSim1AndSim2Card()")
        // SIM entries are appended last, and visibility is recomputed from the final child count.
        updateValueAddServiceViewSim1AndSim2Card()
        viewBinding.llValueAddServices.visibility = if (viewBinding.llValueAddServices.childCount > 0 ) View.VISIBLE else View.GONE
    }

    /**
     * Adds one cloud-service entry for cameras matching isJuhuiyanSIMCardCompanyInfo. The status
     * is chosen in the same order as in determineServiceRes. Cloud-free eligibility and an opened
     * base cloud both map to CloudFree, an existing package keeps its own status, and no package
     * maps to CloudNon.
     */
    private fun updateValueAddServiceViewJuhuiyanSIMCard() {
        if (!isJuhuiyanSIMCardCompanyInfo(cameraInfo)) return
        var status: ServicePackageStatus
        val cloudServicePackage = cameraInfo.cloudServicePackage
        status = if (cloudServicePackage != null &&
            (cloudServicePackage.status == ServicePackageStatus.CloudNormal || cloudServicePackage.status == ServicePackageStatus.CloudExpiredSoon))  {
            Logger2.debug(TAG,"updateValueAddServiceViewJuhuiyanSIMCard- ${cameraInfo.name} 云存储套餐正常: ${cloudServicePackage.status}")
            cloudServicePackage.status
        } else if (cameraInfo.isCloudFree) {
            Logger2.debug(TAG,"updateValueAddServiceViewJuhuiyanSIMCard- ${cameraInfo.name} 有0元领资格")
            ServicePackageStatus.CloudFree
        } else if (ServicePackageManager.isBaseCloudOpened(
                cameraInfo.srcId
            )) {
            Logger2.debug(TAG,"updateValueAddServiceViewJuhuiyanSIMCard- ${cameraInfo.name} 基础云套餐已激活")
            ServicePackageStatus.CloudFree
        } else if (cloudServicePackage != null) {
            Logger2.debug(TAG,"updateValueAddServiceViewJuhuiyanSIMCard- ${cameraInfo.name} 云存储套餐状态: ${cloudServicePackage.status}")
            cloudServicePackage.status
        } else {
            Logger2.debug(TAG,"updateValueAddServiceViewJuhuiyanSIMCard- ${cameraInfo.name} 无云存储套餐")
            // 非套餐用户需要显示办理入口
            ServicePackageStatus.CloudNon
        }
        val info = ServicePackageInfo(
            status,
            ServicePackageType.Cloud
        )
        // CLOUD_SERVICE_BASE is used only when the CloudFree status came from the opened base
        // cloud rather than from cloud-free eligibility. Example: base cloud opened with
        // isCloudFree true keeps info.getRes(); base cloud opened with isCloudFree false uses
        // CLOUD_SERVICE_BASE.
        val res = if (status == ServicePackageStatus.CloudFree && ServicePackageManager.isBaseCloudOpened(
                cameraInfo.srcId
            ) && !cameraInfo.isCloudFree ) ValueAddedServiceRes.CLOUD_SERVICE_BASE else info.getRes()
        res?.let {
            Logger2.debug(TAG,"DeviceCommonViewBinder#updateValueAddServiceViewJuhuiyanSIMCard- ${cameraInfo.name} : -> $it")
            val binding = ItemDeviceListServiceBinding.inflate(
                LayoutInflater.from(context),
                viewBinding.llValueAddServices,
                false
            )
            viewBinding.llValueAddServices.addView(binding.root)
            binding.apply {
                ivIcon.setImageResource(it.icon)
                tvCornerIcon.let {regionIcon ->
                    if (it.cornerIcon != 0) {
                        regionIcon.visibility = View.VISIBLE
                        regionIcon.setBackgroundResource(it.cornerIcon)
                        regionIcon.setText(it.cornerText)
                    } else {
                        regionIcon.visibility = View.GONE
                        regionIcon.background = null
                        regionIcon.text = ""
                    }
                }

                // A tap opens the pay page with request code 4096, which needs an Activity
                // context.
                ivIcon.setOnClickListener {
                    (context as Activity).startActivityForResult(
                        Jump2PayUtil.createIntent(
                            context,
                            cameraInfo.srcId,
                            cameraInfo.channelNo,
                            1
                        ), 4096
                    )
                }
            }
        }

        viewBinding.llValueAddServices.visibility = if (viewBinding.llValueAddServices.childCount > 0 ) View.VISIBLE else View.GONE
    }

    /**
     * Adds one entry per SIM slot, only for G4 service-card cameras. An entry is skipped when its
     * resource is null.
     */
    private fun updateValueAddServiceViewSim1AndSim2Card() {
        if (!cameraInfo.cameraIsG4ServiceCard()) {
            Logger2.debug(TAG,"DeviceCommonViewBinder#updateValueAddServiceView is not 4G and return")
            return
        }

        Logger2.debug(TAG,"DeviceCommonViewBinder#updateValueAddServiceView hasSim1 = ${cameraInfo.hasSim1} - ${cameraInfo.srcId} - ${cameraInfo.name}")
        if (cameraInfo.hasSim1) {
            // SIM1's resource depends on whether its IMEI supports purchase, which also decides
            // its tap action below.
            val sim1Res: ValueAddedServiceRes? =
                cameraInfo.getBaseServicePackageRes_Sim1(cameraInfo.cameraIMEISim1Support())
            sim1Res?.let {
                Logger2.debug(
                    TAG,
                    "DeviceCommonViewBinder#updateValueAddServiceView Sim1- ${cameraInfo.name} : -> $it"
                )
                val binding = ItemDeviceListServiceBinding.inflate(
                    LayoutInflater.from(context),
                    viewBinding.llValueAddServices,
                    false
                )
                viewBinding.llValueAddServices.addView(binding.root)
                binding.apply {
                    ivIcon.setImageResource(it.icon)
                    tvCornerIcon.let {regionIcon ->
                        if (it.cornerIcon != 0) {
                            regionIcon.visibility = View.VISIBLE
                            regionIcon.setBackgroundResource(it.cornerIcon)
                            regionIcon.setText(it.cornerText)
                        } else {
                            regionIcon.visibility = View.GONE
                            regionIcon.background = null
                            regionIcon.text = ""
                        }
                    }

                    tvNow.let {
                        // When both cards are present, the "now" marker goes to SIM1 if
                        // mobile4GSignalStatusSim1 is true and to SIM2 otherwise. With only one
                        // card, neither entry is marked.
                        it.visibility = if (cameraInfo.mobile4GSignalStatusSim1 && cameraInfo.hasSim1 && cameraInfo.hasSim2)  View.VISIBLE else View.GONE
                    }
                    ivIcon.setOnClickListener {
                        // For an IMEI-supported SIM1, a tap opens package purchase for slot 1.
                        // Otherwise it opens the company page when company info exists, and shows
                        // the not-support toast when it does not.
                        if (cameraInfo.cameraIMEISim1Support()) {
                            (context as Activity).startActivityForResult(
                                Jump2PayUtil.createSimPackagePurchaseIntent(
                                    context,
                                    cameraInfo.srcId,
                                    cameraInfo.channelNo,
                                    1
                                ), 4096
                            )
                        } else {
                            val companyInfoString = cameraInfo.simCardCompanyInfo
                            if (!TextUtils.isEmpty(companyInfoString)) {
                                // 已配置SIM卡商家信息，直接请求商家信息并跳转
                                navigateToSimCardCompanyPage()
                            } else {
                                ToastUtils.showShort(R.string.apn_sim1_not_support_recharge)
                            }
                        }
                    }
                }
            }
        }

        Logger2.debug(TAG,"DeviceCommonViewBinder#updateValueAddServiceView hasSim2 = ${cameraInfo.hasSim2} - ${cameraInfo.srcId} - ${cameraInfo.name}")
        if (cameraInfo.hasSim2) {
            val res = cameraInfo.baseServicePackageRes_Sim2
            res?.let {
                Logger2.debug(
                    TAG,
                    "DeviceCommonViewBinder#updateValueAddServiceView Sim2- ${cameraInfo.name} : -> $it"
                )
                val binding = ItemDeviceListServiceBinding.inflate(
                    LayoutInflater.from(context),
                    viewBinding.llValueAddServices,
                    false
                )
                viewBinding.llValueAddServices.addView(binding.root)
                binding.apply {
                    ivIcon.setImageResource(it.icon)
                    tvCornerIcon.let {regionIcon ->
                        if (it.cornerIcon != 0) {
                            regionIcon.visibility = View.VISIBLE
                            regionIcon.setBackgroundResource(it.cornerIcon)
                            regionIcon.setText(it.cornerText)
                        } else {
                            regionIcon.visibility = View.GONE
                            regionIcon.background = null
                            regionIcon.text = ""
                        }
                    }

                    tvNow.let {
                        it.visibility = if (!cameraInfo.mobile4GSignalStatusSim1 && cameraInfo.hasSim1 && cameraInfo.hasSim2)  View.VISIBLE else View.GONE
                    }
                    // A SIM2 tap always opens package purchase for slot 2.
                    ivIcon.setOnClickListener {
                        (context as Activity).startActivityForResult(
                            Jump2PayUtil.createSimPackagePurchaseIntent(
                                context,
                                cameraInfo.srcId,
                                cameraInfo.channelNo,
                                2
                            ), 4096
                        )
                    }
                }
            }
        }
        viewBinding.llValueAddServices.visibility = if (viewBinding.llValueAddServices.childCount > 0 ) View.VISIBLE else View.GONE
    }

    /**
     * Unlike the 4G icon, the Wi-Fi icon stays visible when the device is not online and is drawn
     * at level 0. When online it shows cameraInfo.wifiLevel.
     */
    private fun updateWifiLevel(allOnLine: Boolean) {
        Logger2.debug(
            TAG, "DeviceCommonViewBinder#updateWifiLevel- allOnLine=$allOnLine"
        )

        var signalLevel = if (allOnLine) cameraInfo.wifiLevel else 0
        viewBinding.imgWifi?.setImageResource(R.drawable.wifi_level_list)
        viewBinding.imgWifi?.visibility = View.VISIBLE
        viewBinding.imgWifi?.setImageLevel(signalLevel)
    }

    /**
     * Appends a rule after the three added in init; a rule returns true to stop the cover.
     */
    fun addStatusRule(rule: (CameraInfo, DeviceStatusCommonViewBinder.DeviceStatusViewType, DeviceStatusCommonViewBinder) -> Boolean) {
        customStatusViewRule.add(rule)
    }

    /**
     * Rebinds to the holder's current item. It reads the item, camera and icon resource first and
     * hides any leftover cover. It then fills views, wires listeners, redraws the row and restarts
     * all collectors. The share UI and the more-settings panel run last, so their visibility
     * choices override earlier steps.
     */
    fun bind() {
        deviceItem = holder.item as DeviceItem
        cameraInfo = deviceItem.cameraInfo
        deviceRes = cameraInfo.getDeviceItemRes()

        Logger2.debug(
            TAG,
            "DeviceCommonViewBinder#bind- ${holder.bindingAdapterPosition - holder.adapter.headerCount} - ${cameraInfo.name}"
        )
        statusViewBinder.hide()

        initTopBar()
        imageViewBinder.bind(deviceItem)
        // When the cover reports hiding, a true result triggers a full redraw, and false only
        // shows the image again.
        statusViewBinder.onHide { result ->
            if (result) {
                refreshCommonViewByCameraStatus()
            } else {
                imageViewBinder.show()
            }
        }

        // Picture-in-picture is offered only for PIP-capable owned cameras. Any Throwable from
        // starting the activity is swallowed.
        viewBinding.ivPictureInPicture?.let {

            it.visibility = if (cameraInfo.isSupportPIP && !cameraInfo.isPrivateShare) {
                View.VISIBLE
            } else {
                View.GONE
            }

            it.setOnClickListener { view ->
                view.context.let { _ ->
                    try {
                        val myIntent =
                            Intent(it.context, PlayerInPlayerActivity::class.java)
                        myIntent.putExtra(".src", cameraInfo.srcId)
                        it.context.startActivity(myIntent)
                    } catch (e: Throwable) {
                    }
                }
            }
        }

        initSiren()

        viewBinding.ivSmkdtc?.let { thiz ->

            fun refreshSelectedState() {
                // Reads the dvc_smkdtc value from the setting profile at call time. The button is
                // selected only when the value equals "On", ignoring case, and the camera is not a
                // private share. A missing profile or value leaves it unselected.
                val alarmSmk: String? =
                    (cameraInfo.settingProfile?.general?.dvc_smkdtc?.value as String?)

                thiz.setSelected(
                    "On".equals(
                        alarmSmk,
                        ignoreCase = true
                    ) && !cameraInfo.isPrivateShare
                )
                Logger2.debug(
                    TAG, "DeviceCommonViewBinder#bind- refreshSelectedState: isSelected=${thiz.isSelected}"
                )
            }

            // Restarts the smoke-setting collector, whose events are bare srcIds, so the selection
            // follows changes made elsewhere.
            smkdtcSwitchCollectorJob?.cancel()
            smkdtcSwitchCollectorJob = lifecycleOwner.lifecycleScope.launch {
                smkdtcSwitchChangeEvent
                    .filter { it == cameraInfo.srcId }
                    .collect {
                        refreshSelectedState()
                    }
            }

            thiz.setVisibility(
                if (cameraInfo.isSupportOnCallSmoke() && !cameraInfo.isPrivateShare) View.VISIBLE else View.GONE
            )
            refreshSelectedState()
            // A tap runs switchSmkdtcBlock in the holder's scope.
            thiz.onClick {
                lifecycleOwner.lifecycleScope.launch {
                    switchSmkdtcBlock()
                }
            }
        }
        initCommonClickListener()

        // The first redraw runs before the collectors start, so the row is filled even if no event
        // arrives. refreshOnLineStatus is then applied again with the camera's current online
        // flag.
        refreshCommonViewByCameraStatus()
        bindUpdateInfo()
        bindFaceEvent()
        bindTemperatureDetect()
        refreshOnLineStatus(cameraInfo.isOnline)
        bindDeviceStatus()
        bindBatteryAndWifi()

        initShareUI()
        initMoreSettings()
    }

    fun showImageViewBinder() {
        imageViewBinder.show()
    }

    /**
     * Used by showDeviceStatusView before a cover is shown.
     */
    fun hideImageViewBinder() {
        imageViewBinder.hide()
    }

    /**
     * Also redraws the signal icon, since hideOnLineStatus hides it along with the label.
     */
    fun showOnLineStatus() {
        viewBinding.tvDeviceOnlineState.visibility = View.VISIBLE
        updateSignalLevel()
    }

    fun hideOnLineStatus() {
        viewBinding.tvDeviceOnlineState.visibility = View.GONE
        viewBinding.imgWifi?.visibility = View.GONE
    }

    /**
     * Removes the first equal rule. Lambdas compare by reference, so the caller must pass the same
     * function instance that was given to addStatusRule.
     */
    fun removeStatusRule(rule: (CameraInfo, DeviceStatusCommonViewBinder.DeviceStatusViewType, DeviceStatusCommonViewBinder) -> Boolean) {
        customStatusViewRule.remove(rule)
    }

    fun getRecommendEventList(){
        globalIOScope.launch {
            Logger2.debug(
                TAG,
                "DeviceCommonViewBinder#getRecommendEventList"
            )
        }
    }

    companion object {
        private const val TAG = "DeviceCommonViewBinder"
    }
}
