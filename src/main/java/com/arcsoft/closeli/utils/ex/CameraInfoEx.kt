package com.arcsoft.closeli.utils.ex

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.purchase.saveSetting
import kotlinx.coroutines.suspendCancellableCoroutine
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.arcsoft.closeli.lowpower.LowPowerEventListActivity
import com.arcsoft.closeli.petfeeder.PetFeederActivity
import com.arcsoft.closeli.purchase.DoorbellWakeupTask
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.closeli.servicepackage.getDvrDays
import com.arcsoft.closeli.servicepackage.getServicePackageList
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.isCloudFree
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.statistic.StatisticUtils
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.ProgressDialogVer
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.WifiConnectHelper
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.arcsoft.closeli.xmpp.XmppTaskWrapper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.privarex.constant.PtzFeatureUtils
import com.v2.settings.bean.DeviceAutoCruise
import com.v2.settings.bean.SettingProfile
import com.google.gson.JsonObject
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.BaseServiceResponse
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v2.settings.bean.SupportValue
import com.v3.clsdk.model.XmppRequest
import com.v3.clsdk.model.XmppSettingsRequest
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceCapability
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.DeviceStatus
import app.devicemodel.UpdateStatus
import app.devicemodel.createProfile
import app.devicemodel.isDrivingRecorder
import app.devicemodel.isFourChannelCamera
import app.devicemodel.isFourChannelLpcCam
import app.devicemodel.isG4IotCamera
import app.devicemodel.isThreeChannelCamera
import app.cloud.CloudManager
import cpu.CpuManager
import p2p.ConnectionManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "CameraInfoEx"

private const val SWITCH_ON = "On"

private const val SWITCH_OFF = "Off"

@SuppressLint("StaticFieldLeak")
private var apLoadingProgressCircle: ProgressDialogVer? = null

private var doorbellWakeupTask: DoorbellWakeupTask? = null

private class InitializingDeviceData(
    var isInitializing: Boolean,
    var job: Job?
)

private val initializingDeviceMapScope by lazy { CoroutineScope(Dispatchers.IO + GlobalCoroutineExceptionHandler) }
private val initializingDeviceMap: MutableMap<String, InitializingDeviceData?> =
    Collections.synchronizedMap(HashMap<String, InitializingDeviceData?>())
/**
 * Has no replay or buffer, so a timeout emitted while nothing collects is lost.
 */
private val deviceInitializeTimeoutEvent = MutableSharedFlow<Long>()

private val spCameraConfig: EncryptPreference by lazy {
    EncryptPreference.getInstance(
        IPCamApplication.getContext(),
        "CameraConfig"
    )
}

private val realtimeStatusResultCache = LinkedHashMap<String, Int?>()

/**
 * Has no replay, so only collectors already subscribed see a change.
 */
internal val _sirenSwitchChangeEvent = MutableSharedFlow<String>()
val sirenSwitchChangeEvent: SharedFlow<String> = _sirenSwitchChangeEvent

private val _smkdtcSwitchChangeEvent = MutableSharedFlow<String>()
val smkdtcSwitchChangeEvent: SharedFlow<String> = _smkdtcSwitchChangeEvent

/**
 * Yields 0 both when no status was cached for this srcId and when the cached value is null.
 */
fun getLastRealtimeStatusResult(e: CameraInfo): Int = realtimeStatusResultCache[e.srcId] ?: 0

/**
 * 排除升级中状态
 */
val CameraInfo.cameraStatusExcludeUpdate: DeviceStatus
    get() {
        // Order matters: update states win over everything else, so a device that is offline while
        // downloading still reports downloading. Low-power devices with sleep on are settled
        // before the online check, as SLEEP when the camera schedule is on and TURN_OFF otherwise.
        val status = when {
            isDownloading -> CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateIsDowning
            isInstalling -> CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateInstalling
            isOffByUpdate -> CameraInfo.CameraStatus.CLDeviceInfoStatusOffByUpdate
            isLowPower && isSleepOn -> {
                if (isCameraScheduleOn) {
                    CameraInfo.CameraStatus.CLDeviceInfoStatusSleep
                } else {
                    CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff
                }
            }
            !isOnline -> CameraInfo.CameraStatus.CLDeviceInfoStatusOffline
            !isScheduleOn -> CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff
            isInBusy -> CameraInfo.CameraStatus.CLDeviceInfoStatusBusy
            else -> CameraInfo.CameraStatus.CLDeviceInfoStatusOnline
        }

        return when (status) {
            CameraInfo.CameraStatus.CLDeviceInfoStatusOnline -> DeviceStatus.ONLINE
            CameraInfo.CameraStatus.CLDeviceInfoStatusOffline -> {
                // An offline device shows as Initializing only while deviceStartInitialize's 120 s
                // window for its srcId is still open.
                if (isDeviceInitializing(this)) {
                    DeviceStatus.Initializing
                } else {
                    DeviceStatus.OFFLINE
                }
            }

            CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff -> DeviceStatus.OFF
            CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateIsDowning, CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateInstalling -> DeviceStatus.UPDATING
            // The device is marked off-by-update but is already back online, so it is shown as
            // ONLINE.
            CameraInfo.CameraStatus.CLDeviceInfoStatusOffByUpdate -> if (isOnline) DeviceStatus.ONLINE else DeviceStatus.OFF_BY_UPDATE
            CameraInfo.CameraStatus.CLDeviceInfoStatusSleep -> DeviceStatus.SLEEP
            else -> DeviceStatus.ONLINE
        }
    }

/**
 * 硬件返回的设备状态（设备当前状态）
 */
fun CameraInfo.convertCurrentState(): DeviceStatus {
    val status = cameraStatus
    Logger2.debug(TAG, "convertCurrentState cur status is : $status")
    return when (status) {
        CameraInfo.CameraStatus.CLDeviceInfoStatusOnline -> DeviceStatus.ONLINE
        CameraInfo.CameraStatus.CLDeviceInfoStatusOffline -> {
            if (isDeviceInitializing(this)) {
                DeviceStatus.Initializing
            } else if (CameraCapabilityUtils.isSupportPerformanceMode(this) && !CameraCapabilityUtils.isPerformanceOrPowerSavingMode(this)) {
                DeviceStatus.SLEEP
            } else {
                DeviceStatus.OFFLINE
            }
        }

        CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff -> DeviceStatus.OFF
        CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateIsDowning, CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateInstalling -> DeviceStatus.UPDATING
        CameraInfo.CameraStatus.CLDeviceInfoStatusOffByUpdate -> if (isOnline) DeviceStatus.ONLINE else DeviceStatus.OFF_BY_UPDATE
        CameraInfo.CameraStatus.CLDeviceInfoStatusSleep -> DeviceStatus.SLEEP
        else -> DeviceStatus.ONLINE
    }
}

/**
 * 硬件返回的设备状态（远程升级状态）
 */
fun CameraInfo.convertUpdateState(): UpdateStatus {
    return when (cameraStatus) {
        CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateIsDowning -> UpdateStatus.DOWNLOADING
        CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateInstalling -> UpdateStatus.INSTALLING
        CameraInfo.CameraStatus.CLDeviceInfoStatusOffByUpdate -> {
            // The preference holds a per-srcId time in epoch milliseconds. A missing key reads as
            // -1, which is always in the past, so it yields OFFLINE_TIMEOUT.
            if (spCameraConfig.getLong(srcId, -1L) < System.currentTimeMillis()) {
                UpdateStatus.OFFLINE_TIMEOUT
            } else {
                UpdateStatus.PASSIVE_UPDATING
            }
        }
        CameraInfo.CameraStatus.CLDeviceInfoStatusHasUpdate -> UpdateStatus.UPDATABLE
        else -> if (hasAllowUpdate()) {
            UpdateStatus.UPDATABLE
        } else {
            UpdateStatus.NO_UPDATE
        }
    }
}

val CameraInfo.curZoomMaxRatio: Float
    get() {
        val zoomLens = CameraCapabilityUtils.getZoomLensSetting(this)
        // A zoom-lens value of 0 selects the long ratio. Any other value, or no setting at all,
        // selects the short one.
        val ratio = if (zoomLens?.value == 0) {
            getmZoomMaxRatioLong()
        } else {
            getmZoomMaxRatioShort()
        }
        // A device reporting 0.0 gets a 4.0x maximum.
        return if (ratio == 0.0f) 4.0f else ratio
    }

fun CameraInfo.showNightSheet(activity: FragmentActivity) {
    val nightItems = ArrayList<String>()
    val nightGrades = getFullColorNightVisionModelValues()
    var currentItem = 0
    // currentItem stays 0 when no grade matches the device's current value.
    nightGrades.forEachIndexed { index, grade ->
        nightItems.add(activity.getString(grade.second))
        CameraCapabilityUtils.getFullColorNightVisionSetting(this)?.let {
            if (grade.first.toString() == it.value) {
                currentItem = index
            }
        }
    }
    MoreActionSheet
        .show(activity, nightItems, currentItem)
        .setOnActionClickListener { which ->
            if (which < 0 || which >= nightGrades.size) {
                return@setOnActionClickListener
            }
            nightGrades.getOrNull(which)?.let {
                saveFullColorNight(it.first)
            }
        }
}

fun CameraInfo.saveFullColorNight(night: Int) {
    val settingCollection = CameraCapabilityUtils.useSettingCollection(this)
    SaveSettingTask.saveSettingByPath(
        settingCollection,
        srcId,
        channelNo,
        297,
        night,
        CLCallback { response ->
            val result = response as EsdRequestResult?
            if (result != null && result.failflag == 0) {
                // The cached setting is updated only after the device accepts the change (failflag
                // 0). Modes other than 1 to 3 get no toast.
                CameraCapabilityUtils.getFullColorNightVisionSetting(this)?.value = night.toString()
                when (night) {
                    1 -> R.string.toast_change_to_black_white_night
                    2 -> R.string.toast_change_to_full_color_night
                    3 -> R.string.toast_change_to_smart_night
                    else -> null
                }?.let {
                    SystemUtils.showShortToast(IPCamApplication.getContext(), it)
                }
            }
        }
    )
}

fun CameraInfo.saveNightVision(value: String, then: (Boolean) -> Unit) {
    SaveSettingTask.saveSettingByPath(
        srcId,
        channelNo,
        21,
        value,
        CLCallback { response ->
            val result = response as EsdRequestResult?
            if (result != null && result.failflag == 0) {
                // then is invoked only with true, and only on success. A failed save never calls
                // it.
                CameraCapabilityUtils.getNightVisionSetting(this)?.value = value
                then(true)
                when (value) {
                    "Auto" -> R.string.toast_auto_night_turn_on
                    SWITCH_OFF -> R.string.toast_night_turn_off
                    SWITCH_ON -> R.string.toast_night_turn_on
                    else -> null
                }?.let {
                    SystemUtils.showShortToast(IPCamApplication.getContext(), it)
                }
            }
        }
    )
}

fun CameraInfo.getFullColorNightVisionModelValues(): List<Pair<Int, Int>> {
    val dataSources = mapOf(
        1 to R.string.ap_night_model_black_white,
        2 to R.string.ap_night_model_full_color,
        3 to R.string.ap_night_model_intelligent
    )

    val values = ArrayList<Pair<Int, Int>>()
    val support = CameraCapabilityUtils.getFullColorNightVisionSetting(this)?.supportKey
    // supportKey is "|"-separated, e.g. "1|3" gives black-white and intelligent. Non-numeric or
    // unknown keys are dropped, so the list can come back empty.
    if (!support.isNullOrEmpty()) {
        support.split("|").forEach { key ->
            key.toIntOrNull()?.let { mode ->
                dataSources[mode]?.let { res ->
                    values.add(Pair(mode, res))
                }
            }
        }
        return values
    }
    //default
    values.add(Pair(1, dataSources[1]!!))
    values.add(Pair(2, dataSources[2]!!))
    if (!isLowPower) {
        values.add(Pair(3, dataSources[3]!!))
    }
    return values
}

fun ServicePackageInfo.getFullLinkPkgType(): Int? {
    val time = serviceTime?.toIntOrNull() ?: 0
    // Unparsable time counts as 0. Examples: MONTH/3 gives 3, MONTH/6 or MONTH/0 gives 2, MONTH/12
    // and above gives 1, YEAR gives 1, DAY gives 4, and any other frequency gives null.
    return when (serviceFrequency?.uppercase(Locale.ROOT)) {
        "MONTH" -> if (time == 3) 3 else if (time < 12) 2 else 1
        "YEAR" -> 1
        "DAY" -> 4
        else -> null
    }
}

fun ServicePackageInfo.getPkgTypeDesc(res: Resources): String {
    val time = serviceTime?.toIntOrNull() ?: 0
    return when (serviceFrequency?.uppercase(Locale.ROOT)) {
        "MONTH" -> when {
            time == 3 -> res.getString(R.string.quarter_unit)
            time >= 12 -> res.getString(R.string.year_unit)
            time > 1 -> res.getString(R.string.month_unit_holder, time.toString())
            else -> res.getString(R.string.month_unit)
        }
        "YEAR" -> if (time > 1) {
            res.getString(R.string.year_unit_holder, time.toString())
        } else {
            res.getString(R.string.year_unit)
        }
        "DAY" -> if (time > 1) {
            res.getString(R.string.day_unit_holder, time.toString())
        } else {
            res.getString(R.string.day_unit)
        }
        else -> ""
    }
}

fun CameraInfo.enabledWaterMark(): Boolean {
    return isNVRDevice ||
            (isSupportTimeWatermark && timeWatermarkStatus.equals(SWITCH_ON, ignoreCase = true)) ||
            (isSupportTimeOSD && timeOSDFeature)
}

fun isDeviceInitializing(e: CameraInfo) =
    initializingDeviceMap[e.srcId]?.isInitializing ?: false

fun isDeviceInitializing(srcId: String) =
    initializingDeviceMap[srcId]?.isInitializing ?: false

/**
 * Restarting cancels the earlier timer, so only the latest job can clear the entry. After 120_000
 * ms (120 s) the entry is set to null and a timeout event carrying the current epoch milliseconds
 * is emitted.
 */
fun deviceStartInitialize(srcId: String) {
    Logger2.debug(TAG, "deviceStartInitialize- srcId=$srcId")
    initializingDeviceMap[srcId]?.job?.cancel()
    initializingDeviceMap[srcId] = InitializingDeviceData(
        true, initializingDeviceMapScope.launch {
            val initializeSeconds = 120_000L
            // 120秒后，如果还没初始化完成，则停止等待
            delay(initializeSeconds)
            Logger2.debug(TAG, "deviceStartInitialize- timeout, change state")
            initializingDeviceMap[srcId] = null
            deviceInitializeTimeoutEvent.emit(System.currentTimeMillis())
        }
    )
}

fun getDeviceInitializeTimeoutEvent() = deviceInitializeTimeoutEvent

/**
 * Returns false after showing the offline dialog, true after opening the event list, and null when
 * the caller should continue its normal handling. Inside LowPowerEventListActivity it returns null
 * so the list is not opened on top of itself.
 */
private fun handlePerformanceModeDeviceClick(activity: Activity, e: CameraInfo): Boolean? {
    val deviceStatus = e.convertCurrentState()
    val isPerformanceOrPowerSavingMode = CameraCapabilityUtils.isPerformanceOrPowerSavingMode(e)
    Logger2.debug(TAG, "handlePerformanceModeDeviceClick- deviceStatus=$deviceStatus, isPerformanceOrPowerSavingMode=$isPerformanceOrPowerSavingMode, activity=$activity")
    if (CameraCapabilityUtils.isPerformanceOrPowerSavingMode(e)) {
        if (deviceStatus == DeviceStatus.OFFLINE) {
            showLowPowerOfflineDialog(activity, e)
            return false
        }
        return null
    }
    if (activity is LowPowerEventListActivity) {
        return null
    }
    val bundle = Bundle()
    bundle.putString(".src", e.srcId)
    ActivityUtils.startActivity(bundle, activity, LowPowerEventListActivity::class.java)
    return true
}

/**
 * Indices must stay aligned with the labels from getPlayBackSpeed. An out-of-range index falls
 * back to index 1 (1x), and the lite list has no 16x.
 */
fun getPlayBackSpeedForwardRate(which: Int, isLiteVersion: Boolean = false): Float {
    val forwardRateList = if (!isLiteVersion) {
        floatArrayOf(0.5f, 1f, 2f, 4f, 8f, 16f)
    } else {
        floatArrayOf(0.5f, 1f, 2f, 4f, 8f)
    }

    return if (which < 0 || which >= forwardRateList.size) {
        forwardRateList[1]
    } else {
        forwardRateList[which]
    }
}

fun getPlayBackSpeed(which: Int, isLiteVersion: Boolean = false): String {
    val playBackSpeed = getPlayBackSpeed(isLiteVersion)

    return if (which < 0 || which >= playBackSpeed.size) {
        playBackSpeed[1]
    } else {
        playBackSpeed[which]
    }
}

fun getPlayBackSpeed(isLiteVersion: Boolean = false): Array<String> {
    val playBackSpeed: Array<String> = if (!isLiteVersion) {
        arrayOf("0.5x", "1x", "2x", "4x", "8x", "16x")
    } else {
        arrayOf("0.5x", "1x", "2x", "4x", "8x")
    }

    return playBackSpeed
}

/**
 * 1, 2 and 3 are always present. 5 and 6 are appended once each, in the order the first supporting
 * device is met.
 */
fun getDeviceUpdateServiceTypes(devices: List<CameraInfo>): List<Int> {
    return arrayListOf(1, 2, 3).apply {
        for (cam in devices) {
            if (cam.isSupportWifiModuleUpdate && !contains(5)) {
                add(5)
            }
            if (cam.isSupportG4NetWork && !contains(6)) {
                add(6)
            }
        }
    }
}

fun CameraInfo.sendXmppSettingRequest(profile: Int, value: Any?) {
    val request: XmppRequest = XmppSettingsRequest(
        1793,
        profile,
        value,
        channelNo
    ).apply {
        setTimeout(0)
    }
    // No callback is passed, so the request's outcome is not reported back here.
    XmppTaskWrapper(this, request, null).execute()
}

fun CameraInfo.setPTZPosition(x: Int, y: Int) {
    val request: XmppRequest = XmppSettingsRequest(
        1793,
        81,
        x,
        y,
        channelNo
    ).apply {
        setTimeout(0)
    }
    XmppTaskWrapper(this, request, null).execute()
}

fun CameraInfo.hasSDCardGuidePurchase(): Boolean {
    return !isApMode && (createProfile() is DeviceProfile.IpcType) && !createProfile().isSdCardGuideExcluded() && AdsManager.hasTargetTypeAds("116")
}

//天数对应时间戳
val CameraInfo.hasEventDays: List<Date>
    get() {
        // Yields getDvrDays + 1 dates, today first and each one day earlier, keeping the current
        // time of day. For 7 days that is 8 dates. Setting DAY_OF_MONTH below 1 rolls back into
        // the previous month under the default lenient Calendar. A count of 0 or less gives an
        // empty list.
        val daysList = ArrayList<Date>()
        val c = Calendar.getInstance()
        val count = getDvrDays(this)
        count.takeIf { it > 0 }?.let { limit ->
            repeat((0 until limit + 1).count()) {
                daysList.add(c.time)
                c.set(Calendar.DAY_OF_MONTH, c[Calendar.DAY_OF_MONTH] - 1)
            }
        }
        return daysList
    }

val CameraInfo.isSimPackageAvailable: Boolean
    get() {
        val simPackage = getServicePackageList(this).firstOrNull {
            it.packageType == ServicePackageType.SimPackage
        }
        // Available when the SIM package is enabled, or when any SIM card company info is present.
        if (simPackage?.status?.enable == true) {
            return true
        }
        return !TextUtils.isEmpty(CameraCapabilityUtils.getJuhuiyanSIMCardCompanyInfo(this))
    }

fun CameraInfo.isDeviceOn(): Boolean = deviceStatus == 1

fun CameraInfo.isMotionDetectStatusOn(): Boolean = isSettingOn(CameraCapabilityUtils.getMotionDetectSetting(this))

fun CameraInfo.isMotionTrackOn(): Boolean = motionTrack.equals(SWITCH_ON, ignoreCase = true)

fun CameraInfo.isRemoteControlOn(): Boolean = isSettingOn(CameraCapabilityUtils.getRemoteControlSetting(this))

fun isSettingOn(value: SupportValue<String>?): Boolean = SWITCH_ON.equals(value?.value, ignoreCase = true)

/**
 * A null setting or missing support counts as unsupported.
 */
fun isSettingSupport(value: SupportValue<*>?): Boolean = (value?.support ?: 0) > 0

fun CameraInfo.isSirenOn(): Boolean = isSettingOn(CameraCapabilityUtils.getSirenSetting(this))

fun CameraInfo.isSmokeDetectionOn(): Boolean = isSettingOn(CameraCapabilityUtils.getSmokeDetectionSetting(this))

fun CameraInfo.isThermalImagingTemperatureDetectionOn(): Boolean =
    isSettingOn(CameraCapabilityUtils.getTemperatureDetectionSetting(this))

/**
 * A missing profile branch defaults to -1, so these checks read as unsupported.
 */
fun CameraInfo.isSupportCarDetection(): Boolean = (settingProfile?.general?.dvc_vehicledetn?.support ?: -1) > 0

fun CameraInfo.isSupportCryDetection(): Boolean = (settingProfile?.general?.dvc_crydetn?.support ?: -1) > 0

fun CameraInfo.isSupportFallDetection(): Boolean = (settingProfile?.general?.dvc_falldetn?.support ?: -1) > 0

val CameraInfo.isSupportNewSdcard: Boolean
    get() = (settingProfile?.general?.sdCard?.support ?: 0) != 0

fun CameraInfo.isSupportOnCallSmoke(): Boolean = (settingProfile?.general?.dvc_smkdtc?.support ?: -1) > 0

/**
 * Saves the switch setting at [path] flipped between On and Off through the cloud and keeps the
 * new value on the camera when it was saved; [event]'s collectors hear of the camera either way, so
 * that the cards read it again. True when saved.
 */
private suspend fun CameraInfo.flipSwitchSetting(path: String, setting: SupportValue<String>?, event: MutableSharedFlow<String>): Boolean =
    flipSwitch(setting) { changed, done -> saveSetting(path, changed) { done(it == 0) } }.also { event.emit(srcId) }

/**
 * Flips [setting] between On and Off, saved through [save] (which answers whether it was saved),
 * and keeps the new value on the camera when it was saved. True when saved.
 */
private suspend fun flipSwitch(setting: SupportValue<String>?, save: (SupportValue<String>, (Boolean) -> Unit) -> Unit): Boolean {
    val changed = SupportValue(setting?.support ?: 1, if (isSettingOn(setting)) SWITCH_OFF else SWITCH_ON)
    val saved = suspendCancellableCoroutine<Boolean> { cont -> save(changed) { cont.resume(it) } }
    if (saved) setting?.value = changed.value
    return saved
}

/** Switches the siren on or off; a failure is told to the user. True when saved. */
suspend fun CameraInfo.switchSiren(activity: FragmentActivity): Boolean =
    flipSwitchSetting("general.dvc_siren", CameraCapabilityUtils.getSirenSetting(this), _sirenSwitchChangeEvent).also {
        if (!it) withContext(Dispatchers.Main) { SystemUtils.showLongToast(activity, activity.getString(R.string.device_action_fail_tip)) }
    }

/** Switches smoke detection on or off. True when saved. */
suspend fun CameraInfo.switchSmkdtc(): Boolean =
    flipSwitchSetting("general.dvc_smkdtc", CameraCapabilityUtils.getSmokeDetectionSetting(this), _smkdtcSwitchChangeEvent)

/**
 * Turns the camera off by hand (its status setting OffByManual) when it is on, else on; on success
 * the camera's state follows. A failure is told to the user. True when saved.
 */
suspend fun CameraInfo.switchTurnOnOff(activity: FragmentActivity): Boolean {
    val toTurnOff = cameraStatus != CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff
    val changed = SupportValue(1, if (toTurnOff) "OffByManual" else SWITCH_ON)
    val saved = suspendCancellableCoroutine<Boolean> { cont -> saveSetting("general.status", changed) { cont.resume(it == 0) } }
    if (saved) {
        settingProfile?.general?.status = changed
        cameraStatus = if (toTurnOff) CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff else CameraInfo.CameraStatus.CLDeviceInfoStatusOnline
    } else {
        withContext(Dispatchers.Main) { SystemUtils.showLongToast(activity, activity.getString(R.string.device_action_fail_tip)) }
    }
    return saved
}

/** Turns a camera that is off on again; true when it is on afterwards. */
suspend fun CameraInfo.turnOn(activity: FragmentActivity): Boolean =
    cameraStatus != CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff || switchTurnOnOff(activity)

/**
 * Plays a camera reached through its own hotspot (AP mode): the phone joins the hotspot the camera
 * was added with (APDevicesManager) and, once it is up, ConnectApHotspotCallback signs in to the
 * camera and opens its AP live page; when joining fails, a dialog guides the user to join it by
 * hand. A camera with no known hotspot plays as it is.
 */
fun CameraInfo.connectAPHotspotAndPlay(context: Context, useRemoteDeviceName: Boolean) {
    val activity = ActivityUtils.getActivityByContext(context)
    val hotspot = com.arcsoft.closeli.aplink.APDevicesManager.getInstance().findDevice(srcId)
    val ssid = hotspot?.ssid
    if (ssid.isNullOrEmpty()) {
        goToPlay(activity)
        return
    }
    WifiConnectHelper.connect(context, ssid, hotspot.pwd, ConnectApHotspotCallback(hotspot, context, this, ssid, this, useRemoteDeviceName))
}

/** Opens the page that shares this camera with other accounts. */
fun CameraInfo.goToShare(activity: Activity) {
    activity.startActivity(JumpUitl.createShareIntent(activity, srcId, channelNo, CloudManager.getInstance().token))
}

fun CameraInfo.isSupportPetDetection(): Boolean = (settingProfile?.general?.dvc_petdetn?.support ?: -1) > 0

fun CameraInfo.isSupportPkgDetection(): Boolean = (settingProfile?.general?.dvc_pkgdetn?.support ?: -1) > 0

fun CameraInfo.isSupportWxNotify(): Boolean = false

fun CameraInfo?.isBaseCloudOpened(): Boolean {
    if (this == null) {
        return false
    }
    return ServicePackageManager.isBaseCloudOpened(srcId)
}

fun CameraInfo?.isBaseCloudServiceActived(): Boolean {
    if (this == null) {
        return false
    }
    val hasAvailableCloudService = hasAvailableCloudService(this)
    val baseCloudActivated = ServicePackageManager.isBaseCloudActivated(srcId)
    // The activated base cloud counts only when the device has no other available cloud service.
    return !hasAvailableCloudService && baseCloudActivated
}

fun CameraInfo?.isCloudBaseServiceEnable(): Boolean {
    if (this == null) {
        return false
    }
    return isBaseCloudServiceActived() || isBaseCloudOpened()
}

/**
 * Runs on a CpuManager thread at JPEG quality 100. The srcId argument, when given, replaces this
 * camera's own in the image key. Failures are only printed.
 */
fun CameraInfo.saveThumbnailToLocal(bitmap: Bitmap, srcId: String? = null) {
    CpuManager.getInstance().execute {
        try {
            val imgKey = DHThumbnailManager.getImageKey(srcId ?: this.srcId, this.channelNo)
            val path = SystemUtils.getImagePath(imgKey)
            val file = File(path)
            BufferedOutputStream(FileOutputStream(file)).use { bos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

val CameraInfo.wifiLevel: Int
    get() = toWifiLevel(wifiSignalIntensity)

/**
 * The signal icon's level, 0 to 4: a strength in dBm (isDbm) in 11 dB steps as the Wi-Fi list
 * shows it (-60 gives 3, -90 gives 0), else a percentage in quarters (0 or less gives 0).
 */
fun toWifiLevel(strength: Int, isDbm: Boolean = true): Int = if (isDbm) {
    when {
        strength < -88 -> 0
        strength < -77 -> 1
        strength < -66 -> 2
        strength < -55 -> 3
        else -> 4
    }
} else {
    ((strength + 24) / 25).coerceIn(0, 4)
}

fun CameraInfo.supportCloudPlayBack(): Boolean {
    // The if-expression is the last && operand. Private shares need privView other than 1, and
    // other devices must not be in AP mode.
    return !AppSetting.isForAppStore &&
            (!isG4IOTCamera || isJuhuiyanSIMCardCompanyInfo(this) || isDrivingRecorder) &&
            if (isPrivateShare) {
                privView != 1
            } else {
                !isApMode
            }
}

fun isJuhuiyanSIMCardCompanyInfo(e: CameraInfo): Boolean {
    return if (AppSetting.USE_JUHUIYAN && !CameraCapabilityUtils.getJuhuiyanSIMCardCompanyInfo(e).isNullOrEmpty()) {
        true
    } else {
        false
    }
}

fun CameraInfo.supportSDCardPlayBack(): Boolean {
    // Driving recorders support it only in AP mode.
    return if (isDrivingRecorder) {
        isApMode
    } else {
        // && binds tighter than ||, so the capability check alone is enough, even for private
        // shares.
        !isPrivateShare && (isApMode || isG4IOTCamera) || !isPrivateShare && isSupportNewSdcard ||
                CameraCapabilityUtils.hasCapability(this, DeviceCapability.DeviceSDCardRecorder)
    }
}

private fun getHelpTips(context: Context, srcId: String, cancel: () -> Unit): SpannableString {
    val s1 = context.resources.getString(R.string.low_power_offline_dialog_content1)
    val s2 = context.resources.getString(R.string.low_power_offline_dialog_content2)
    // s1 holds a placeholder filled with s2, and the clickable span covers the first occurrence of
    // s2 in the result.
    val s3 = String.format(s1, s2)
    return SpannableString(s3).apply {
        setSpan(
            CustomLineClickSpan(R.color.app_base) {
                context.startActivity(
                    JumpUitl.createLowPowerOfflineHelpIntent(
                        context, srcId
                    )
                )
                // Dismisses the dialog after opening the help page.
                cancel()
            },
            s3.indexOf(s2),
            s3.indexOf(s2) + s2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
}

private fun showLowPowerOfflineDialog(activity: Activity, cameraInfo: CameraInfo) {
    CommonAlertDialog(activity) {
        title = activity.getString(R.string.low_power_offline_dialog_title)
        message = getHelpTips(activity, cameraInfo.srcId) { cancel() }
        messageGravity = Gravity.START
        positiveButtonText = activity.getString(R.string.homepage_trouble_dialog_re_adding_wifi)
        negativeButtonText = activity.getString(R.string.common_btn_cancel)
        // The low-power variant replaces title, message and button text, and its positive button
        // only dismisses.
        if (CameraCapabilityUtils.isOfflineByLowPower(cameraInfo)) {
            title = activity.getString(R.string.device_offline_by_lowpower_title)
            message = activity.getString(R.string.device_offline_by_lowpower_message)
            positiveButtonText = activity.getString(R.string.dl_confirm)
        }
        onPositiveClickListener = {
            if (CameraCapabilityUtils.isOfflineByLowPower(cameraInfo)) {
                cancel()
            } else {
                // The intent may be null, but the dialog is dismissed either way.
                val intent = JumpUitl.createAddDeviceListIntentChangeWifi(context, cameraInfo.srcId, -1)
                if (intent != null) {
                    context.startActivity(intent)
                }
                cancel()
            }
        }
        onNegativeClickListener = {
            cancel()
        }
    }.show()
}

val CameraInfo.idleTime: Long
    get() = when {
        DebugConfig.disablePlayerIdle -> 0L
        DebugConfig.useCustomPlayerIdleTime -> DebugConfig.customPlayerIdleTime * 1000L
        else -> {
            (if (0 == playIdle) AppSetting.idleTime else playIdle.toLong()) * 60_000
        }
    }

suspend fun CameraInfo.executeWithRealtimeStatus(
    activity: FragmentActivity?,
    isShowTip: Boolean,
    onSuccess: suspend () -> Unit
) {
    Logger2.debug(
        TAG,
        "executeWithRealtimeStatus mCameraInfo is isOnline=$isOnline, isNotSleepOn is ${!isSleepOn}, isSupportRealtimeDevStatus is ${CameraCapabilityUtils.isSupportRealtimeDevStatus(this)}, isSupportWakeUpType is ${CameraCapabilityUtils.isSupportWakeUpType(this)}"
    )
    // The realtime query runs only for online, awake devices that support both capabilities. In
    // that branch the function returns before the launched work finishes. With a null activity
    // nothing is launched and onSuccess is never called.
    if (isOnline && !isSleepOn && CameraCapabilityUtils.isSupportRealtimeDevStatus(this) && CameraCapabilityUtils.isSupportWakeUpType(this)) {
        if (activity != null) {
            activity.lifecycleScope.launch(GlobalDispatchers.Main) {
                if (isShowTip) {
                    SystemUtils.hideProgressCircle()
                    SystemUtils.showProgressCircle(activity)
                }
                val result = withContext(Dispatchers.IO) {
                    CLXDeviceSession(this@executeWithRealtimeStatus).busyStream?.getRealtimeStatus(srcId)
                }
                // Stores null when the session has no busy stream; getLastRealtimeStatusResult
                // then reads it as 0.
                realtimeStatusResultCache[srcId] = result
                withContext(Dispatchers.Main) {
                    if (isShowTip) {
                        SystemUtils.hideProgressCircle()
                    }
                    // Skipped when the activity is finishing, so onSuccess may never run.
                    if (!activity.isFinishing) {
                        onSuccess()
                    }
                }
            }
        }
        return
    }
    // Without a realtime query the cached status is reset to 0 and onSuccess runs directly in the
    // caller's coroutine.
    realtimeStatusResultCache[srcId] = 0
    onSuccess()
}

fun CameraInfo.formatSDCard(activity: FragmentActivity, callback: (Boolean) -> Unit) {
    Logger2.debug(
        TAG,
        "getRealtimeStatus mCameraInfo is isOnline=$isOnline, isNotSleepOn is ${!isSleepOn}, isSupportRealtimeDevStatus is ${CameraCapabilityUtils.isSupportRealtimeDevStatus(this)} " +
                ",isSupportWakeUpType  is ${CameraCapabilityUtils.isSupportWakeUpType(this)}"
    )
    // Either way the callback gets true only when the device returns 0.
    if (isOnline && !isSleepOn && CameraCapabilityUtils.isSupportRealtimeDevStatus(this) && CameraCapabilityUtils.isSupportWakeUpType(this)) {
        activity.lifecycleScope.launch(GlobalDispatchers.Main) {
            SystemUtils.hideProgressCircle()
            SystemUtils.showProgressCircle(activity)
            launch(GlobalDispatchers.IO) {
                val result = CLXDeviceSession(this@formatSDCard).busyStream?.formatSDCard(srcId)
                launch(GlobalDispatchers.Main) {
                    SystemUtils.hideProgressCircle()
                    callback(result == 0)
                }
            }
        }
    } else {
        // No progress circle is shown here. busyStream is used when wake-up type is supported,
        // cmdSession otherwise.
        activity.lifecycleScope.launch(GlobalDispatchers.IO) {
            val result = if (CameraCapabilityUtils.isSupportWakeUpType(this@formatSDCard)) {
                CLXDeviceSession(this@formatSDCard).busyStream?.formatSDCard(srcId)
            } else {
                CLXDeviceSession(this@formatSDCard).cmdSession?.formatSDCard(srcId)
            }
            launch(GlobalDispatchers.Main) {
                callback(result == 0)
            }
        }
    }
}

/**
 * Turns auto cruise of one channel (by stream name) on or off on the device, kept in that channel's
 * settings; false when the device can't be reached.
 */
fun CameraInfo.switchAutoCruiseWithChannel(
    channelNum: Int = -1,
    streamType: String = "720p"
): Boolean {
    if (CLXDeviceSession(this).cmdSession?.isConnected != true) return false
    val profiles = multiChannelSettingProfile ?: HashMap<String, SettingProfile>().also { multiChannelSettingProfile = it }
    val general = profiles.getOrPut(streamType) { SettingProfile() }.general
    val cruise = general.dvcAutoCruise ?: DeviceAutoCruise().also { general.dvcAutoCruise = it }
    cruise.value = if (CameraCapabilityUtils.isAutoCruiseChannelOn(this, streamType)) "off" else "on"
    return true
}

/** Turns motion tracking on or off on the device; false when the device can't be reached. */
fun switchMotionTrack(cameraInfo: CameraInfo): Boolean {
    if (CLXDeviceSession(cameraInfo).cmdSession?.isConnected != true) return false
    cameraInfo.motionTrack = if (cameraInfo.isMotionTrackOn()) SWITCH_OFF else SWITCH_ON
    return true
}

/** Turns auto cruise on or off on the device; false when the device can't be reached. */
fun switchAutoCruise(cameraInfo: CameraInfo): Boolean {
    if (CLXDeviceSession(cameraInfo).cmdSession?.isConnected != true) return false
    cameraInfo.isAutoCruise = !cameraInfo.isAutoCruise
    return true
}

/**
 * Wakes a sleeping doorbell (or another low-power camera) through the cloud, one wake-up at a
 * time; a changed relay server in the answer is stored on the device and handed to the connections.
 */
/** Wakes a sleeping doorbell as wakeupDoorbell does and returns once the cloud has answered. */
suspend fun CameraInfo.wakeupDoorbellSync() = suspendCancellableCoroutine<Unit> { cont -> wakeupDoorbell { cont.resume(Unit) } }

@JvmOverloads
fun CameraInfo.wakeupDoorbell(type: Int = 1, onAnswered: () -> Unit = {}) {
    doorbellWakeupTask = DoorbellWakeupTask(srcId, channelNo, CLCallback { response ->
        doorbellWakeupTask = null
        val result = response as com.v2.clhttpclient.api.model.BellWakeUpResult?
        if (result != null && !TextUtils.isEmpty(result.relayhost) && result.relayport != 0
            && (result.relayhost != relayServerHost || result.relayport != relayServerPort)
        ) {
            relayServerHost = result.relayhost
            relayServerPort = result.relayport
            ConnectionManager.getInstance().updateRelayServer(srcId, shareId, relayServerHost, relayServerPort, channelNo, result.wssUrl)
        }
        onAnswered()
    }, type).apply { start() }
}

/**
 * Opens a device from outside its pages (the device list, a call, a notice): a low-power camera
 * goes through handlePerformanceModeDeviceClick, a pet feeder to its page, the others to the live
 * page, which plays back from [startTime] when it is not -1.
 */
fun CameraInfo.goToPlay(activity: Activity?, startTime: Long = -1L, openDoorbellWakeup: Boolean = false,
                        fromAI: Boolean = false, goPtz: Boolean = false) {
    Logger2.debug(TAG, "goToPlay- srcId=$srcId, startTime=$startTime, openDoorbellWakeup=$openDoorbellWakeup, activity=$activity")
    if (activity == null) return
    if (isLowPower && handlePerformanceModeDeviceClick(activity, this) != null) return
    val bundle = Bundle()
    bundle.putString(".src", srcId)
    bundle.putInt(".CHANNEL_NO", channelNo)
    bundle.putLong(".EventStartTime", startTime)
    bundle.putBoolean(".OpenDoorbellWakeup", openDoorbellWakeup)
    bundle.putBoolean(".player_go_is_from_ai", fromAI)
    bundle.putBoolean(".player_go_ptz", goPtz)
    val page = if (CameraCapabilityUtils.isPetFeeder(this)) PetFeederActivity::class.java else LivePreviewActivity::class.java
    ActivityUtils.startActivity(bundle, activity, page)
}

/** Live play opened by the AI assistant, at the PTZ tab. */
fun CameraInfo.goToPlayWithAIPtz(activity: Activity?) = goToPlay(activity, fromAI = true, goPtz = true)

/** Live play opened by the AI assistant, its timeline at startTime. */
fun CameraInfo.goToPlayWithAIPlayback(activity: Activity?, startTime: Long) = goToPlay(activity, startTime, fromAI = true)

/**
 * The token this camera's cloud data is reached with: the account's own for its own camera, else
 * the camera's as shared with the account (getSharedCameraToken), null when the cloud gives none.
 */
suspend fun CameraInfo.suspendGetSharedToken(): String? = if (!isPrivateShare) CloudManager.getInstance().token else suspendCoroutine { cont ->
    Privarex.getInstance().getSharedCameraToken(shareId) { response ->
        val result = response as com.v2.clhttpclient.api.model.ShareIdToTokenResult?
        cont.resume(if (result?.code == 0) result.token else null)
    }
}
/** Switches the device's own Wi-Fi hotspot (AP mode) on or off; true when the device took it. */
fun CameraInfo.switchAPHotspot(on: Boolean): Boolean =
    CLXDeviceSession(this).cmdSession?.setSwitchApDirection(srcId, if (on) 1 else 0) == 0

/** The days the camera's timeline reaches back: the recording days of its service, at least one. */
fun CameraInfo.getTimelineScaleDay(): Int = maxOf(getDvrDays(), 1)

/** A camera that pans and tilts can go back to its home position. */
fun CameraInfo.isSupportResetPtz(): Boolean = PtzFeatureUtils.isPtzSupported(ptzFeature)

/**
 * The player decodes in hardware when the phone has a hardware decoder. The named cases (a preset
 * position view, a player of a multi-channel camera, a channel with binocular zoom) are the ones
 * whose callers ask for it; each of them uses the hardware decoder as well when there is one.
 */
fun CameraInfo.useHardwareDecode(
    preset: Boolean = false,
    isMultiChannel: Boolean = false,
    supportBinocularZoom: Boolean = false,
): Boolean = SystemUtils.isSupportHwDecode()

/** The zoom a player view of this camera shows its picture at (live: the optical zoom). */
fun CameraInfo.getPlayerZoomValue(isLive: Boolean): Int =
    com.arcsoft.privarex.dhlive.zoom.ZoomValueUtils.getZoomValue(this, isLive)

/** The camera pans and tilts for this user: a private share by its PTZ permission, else by the device. */
fun CameraInfo.isSupportPtz(): Boolean =
    if (isPrivateShare) privPTZ == 1 else PtzFeatureUtils.isPtzSupported(ptzFeature)

/**
 * The stream channel turns: a camera whose channels carry their own settings turns only on the
 * channels that offer the auto cruise; a camera without them has one channel, the device's.
 */
fun CameraInfo.isSupportChannelPtz(streamChannel: String): Boolean {
    val profiles = multiChannelSettingProfile
    if (profiles.isNullOrEmpty()) return true
    return profiles[streamChannel]?.general?.dvcAutoCruise?.support?.toIntOrNull()?.let { it > 0 } == true
}

/** Preset positions, as the PTZ rocker offers them: not to private shares nor to devices without presets. */
fun CameraInfo.isSupportPtzPreset(): Boolean = !isPrivateShare && !isSupportNoPTZPreset

/** The settings of a stream channel: its own ones on a multi-channel camera, else the device's. */
private fun CameraInfo.channelGeneral(streamChannel: String) =
    (multiChannelSettingProfile?.get(streamChannel) ?: settingProfile)?.general

/** The largest hybrid zoom multiple of a stream channel (setting dvc_zoom_max_multiple), 0 without one. */
fun CameraInfo.getMultiZoomMax(streamChannel: String): Int =
    channelGeneral(streamChannel)?.dvc_zoom_max_multiple
        ?.takeIf { it.support > 0 }?.value?.toString()?.toFloatOrNull()?.toInt() ?: 0

/** The stream channel zooms by more than one multiple (hybrid zoom). */
fun CameraInfo.isSupportMultiZoom(streamChannel: String): Boolean = getMultiZoomMax(streamChannel) > 1

private fun CameraInfo.multiZoomKey(streamChannel: String) = "MultiZoom_${srcId}_$streamChannel"

/** The hybrid zoom last kept for a stream channel of this camera; 1 (no zoom) when none was. */
fun CameraInfo.getMultiZoom(streamChannel: String): Float =
    spCameraConfig.getString(multiZoomKey(streamChannel), null)?.toFloatOrNull() ?: 1f

/** Keeps the hybrid zoom of a stream channel (in the app's files; call off the main thread). */
fun CameraInfo.setMultiZoom(streamChannel: String, scale: Float) {
    spCameraConfig.putString(multiZoomKey(streamChannel), scale.toString()).commit()
}

@JvmName("isSettingOnOf")
fun SupportValue<String>?.isSettingOn(): Boolean = isSettingOn(this)

@JvmName("isSettingSupportOf")
fun SupportValue<*>?.isSettingSupport(): Boolean = isSettingSupport(this)

/** Whether the live player decodes in hardware: as the tool box forces it, else in hardware. */
fun CameraInfo.useHardwareDecode(): Boolean = DebugConfig.liveDecodeType != DebugConfig.LiveDecodeType.Software

/** The same as isJuhuiyanSIMCardCompanyInfo(camera), as callers on the camera write it. */
@JvmName("isJuhuiyanSIMCardCompanyInfoOf") fun CameraInfo.isJuhuiyanSIMCardCompanyInfo(): Boolean = isJuhuiyanSIMCardCompanyInfo(this)

/**
 * Switches the camera to one of its video qualities (a value of videoQualitySupports): the device
 * is asked on IO, and when it takes it (0) the camera keeps it as its current quality. The callback
 * gets the device's answer on the main thread, null when the device can't be reached.
 */
fun CameraInfo.switchVideoQuality(context: Context, quality: String, callback: (Int?) -> Unit) {
    val scope = (context as? androidx.lifecycle.LifecycleOwner)?.lifecycleScope ?: kotlinx.coroutines.MainScope()
    scope.launch(GlobalDispatchers.IO) {
        val result = CLXDeviceSession(this@switchVideoQuality).cmdSession?.setSubHDVideo(srcId, quality)
        if (result == 0) {
            currentVideoQuality = quality
        }
        withContext(GlobalDispatchers.Main) { callback(result) }
    }
}

/** switchVideoQuality of the camera, in the form that names the camera first. */
@JvmName("switchVideoQualityOf") fun switchVideoQuality(cameraInfo: CameraInfo, context: Context, quality: String, callback: (Int?) -> Unit) =
    cameraInfo.switchVideoQuality(context, quality, callback)

/** The same, for callers that hand the camera over as an argument. */
@JvmName("isCloudBaseServiceEnableOf")
fun isCloudBaseServiceEnable(cameraInfo: CameraInfo?): Boolean = cameraInfo.isCloudBaseServiceEnable()

/**
 * Flips the On/Off setting [name] of the camera's general profile through the cloud, named by its
 * profile path, and keeps the new value on the camera when it was saved. True when saved.
 */
private suspend fun CameraInfo.flipProfileSwitch(name: String, setting: SupportValue<String>?): Boolean =
    flipSwitch(setting) { changed, done ->
        com.arcsoft.closeli.Privarex.getInstance().saveSettingByPath(srcId, channelNo, "profile/general/$name", changed,
            com.v2.clhttpclient.api.interfaces.CLCallback { done((it as? com.v2.clhttpclient.api.model.EsdRequestResult)?.failflag == 0) })
    }

/** Switches the camera's remote control on or off. True when saved. */
suspend fun CameraInfo.switchRemoteControl(): Boolean =
    flipProfileSwitch("dvc_remotectl", CameraCapabilityUtils.getRemoteControlSetting(this))

/** Switches the camera's temperature detection on or off. True when saved. */
suspend fun CameraInfo.switchTemperatureDetection(): Boolean =
    flipProfileSwitch("dvc_tempdtc", CameraCapabilityUtils.getTemperatureDetectionSetting(this))

/** A device that may be played through its relay server: its record names one. */
fun CameraInfo.allowFullRelay(): Boolean = !relayServerHost.isNullOrEmpty()
/**
 * The SD card of the camera can be played from: the camera keeps recordings on an SD card (an AP
 * camera with one, or the new SD card path) and the card's state (status, else the cached one) is
 * the normal one, 3.
 */
fun canPlaySdcard(cameraInfo: CameraInfo, status: com.v3.clsdk.model.SdcardStatusInfo?): Boolean {
    val hasCard = (cameraInfo.isApMode && cameraInfo.isSupportSdcard) || cameraInfo.isSupportNewSdcard
    return hasCard && (status?.status ?: cameraInfo.sdCardStatus) == 3
}

/** The turned-off cover is shown for a camera that can be turned off (its status setting is supported). */
fun shouldShowTurnOff(cameraInfo: CameraInfo): Boolean = CameraCapabilityUtils.supportsDeviceSwitch(cameraInfo)

/** The wake-up a settings page asks for: [type] is the cloud's kind of wake-up; the page's wake-up type and update info go to the log. */
fun wakeupDoorbell(camera: CameraInfo, wakeUpType: String?, updateInfo: JsonObject?, type: Int) {
    Logger2.info(TAG, "wakeupDoorbell- srcId=${camera.srcId}, wakeUpType=$wakeUpType, updateInfo=$updateInfo")
    camera.wakeupDoorbell(type)
}

/** Hides the progress circle shown while an AP camera's hotspot is joined; safe off the main thread. */
fun hideApProgressCircle() {
    android.os.Handler(android.os.Looper.getMainLooper()).post { SystemUtils.hideProgressCircle() }
}

/**
 * Opens the live page of an AP camera reached through its hotspot: the page finds it among the AP
 * devices by its key3; [deviceName] is the title when [useRemoteDeviceName] is set.
 */
fun CameraInfo.toApLive(context: Context, deviceName: String?, useRemoteDeviceName: Boolean) {
    val bundle = Bundle()
    bundle.putString(".src", srcId)
    bundle.putInt(".CHANNEL_NO", channelNo)
    bundle.putString(".AP_KEY3", (this as? DeviceItemCameraAP)?.apKey3)
    bundle.putString(".devicename", deviceName)
    bundle.putBoolean(".useRemoteDeviceName", useRemoteDeviceName)
    ActivityUtils.startActivity(bundle, LivePreviewActivity::class.java)
}

/**
 * Signs in to an AP camera over its hotspot with the account and password kept for it; on success
 * the new key3 is kept (APDevicesManager) and the camera is returned, else null.
 */
suspend fun DeviceItemCameraAP.verifyAndUpdate(context: Context): DeviceItemCameraAP? {
    val verify = com.arcsoft.privarex.aplink.ApLinkPlayParamsHelper.verifyAndUpdateLanData(
        this, account, pwd, apIv2, apKey2, relayServerHost, relayServerPort
    ).first
    Logger2.info(TAG, "verifyAndUpdate- srcId=$srcId, result=$verify")
    if (verify == null || verify.code != 0) return null
    apKey3 = verify.key3
    com.arcsoft.closeli.aplink.APDevicesManager.getInstance().updateAPInfo(this)
    return this
}

/** Keeps a voice of a device in the cloud, asked with the camera's token (voiceUpload); null when no answer came. */
suspend fun com.v2.cldevicedata.protocol.IDeviceData.suspendVoiceUpload(
    srcId: String, token: String, name: String, file: File
): com.v2.clhttpclient.api.model.CloudAudioRequestResult? = suspendCoroutine { cont ->
    setDeviceDataParams("token", token)
    voiceUpload(srcId, name, file) { cont.resume(it as com.v2.clhttpclient.api.model.CloudAudioRequestResult?) }
}
