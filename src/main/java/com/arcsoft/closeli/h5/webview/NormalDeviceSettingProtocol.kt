/*
 * Serves the native side of a web-page settings bridge for one camera. Each public method takes a
 * ProtocolData request from the page and answers through its protocolMethods, opens an activity,
 * or sends a local broadcast. Construction starts fetching the camera's setting profile at once
 * and caches the outcome in mSettingCotentResult and mSettingStr, so the page gets the profile
 * whether it asks before or after the fetch ends. saveSetting parses profile XML sent by the page,
 * copies its general fields into cameraInfo and pushes that into DeviceManager's cache. Device
 * queries run on globalIOScope with the IO dispatcher and post their replies on the main thread.
 */
package com.arcsoft.closeli.h5.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cloud.CloudManager
import app.devicemodel.CameraCapabilityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.adddevicenative.fragments.sos.DeviceAddSOSTipsActivity
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.privarex.device.functions.digitalFence.DigitalFenceActivity
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.dhmain2.SharedToOtherActivity
import com.arcsoft.closeli.eventbus.DataChangedEvent
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ZonePicker
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.arcsoft.closeli.utils.ex.formatSDCard
import com.arcsoft.privarex.utils.ex.getSession
import com.arcsoft.closeli.utils.ex.hasSDCardGuidePurchase
import com.arcsoft.fullrelayjni.SDCardInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.Profile
import com.v3.clsdk.model.CLXDeviceWifiInfo
import com.v2.settings.ProfileSerializer
import java.io.StringWriter
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import com.arcsoft.privarex.h5.webview.CardSwitchTask
import com.v2.clsdk.player.ChannelName

/**
 * cameraInfo may be null; most requests then send no reply, and canSetting reports false.
 */
class NormalDeviceSettingProtocol(val context: Context, val cameraInfo: CameraInfo?) {

    companion object {
        private const val TAG = "NormalDeviceSettingProtocol"
    }

    /**
     * Outcome of the last profile fetch: RESULT_IDLE while it is pending, 0 on success, -1 when no
     * profile came back. It stays at 0 when cameraInfo is null because no fetch starts, so
     * getCurrentSetting then replies 0 with a null string.
     */
    private var mSettingCotentResult = 0
    // No setting result has been received yet
    private val RESULT_IDLE = -2
    /**
     * Request that last asked for the current setting; a fetch that finishes later is delivered to
     * it.
     */
    private var mSettingContentModel: ProtocolData? = null
    /**
     * Profile XML, URI-encoded twice, or null until a fetch succeeds.
     */
    private var mSettingStr: String? = null

    /**
     * One task instance is reused for every set4gCardSwitch request.
     */
    private val cardSwitchTask: CardSwitchTask = CardSwitchTask()

    /**
     * The fetch starts at construction, so the result may already be cached when the page first
     * asks.
     */
    init {
        getSettingStr()
    }

    /**
     * Maps a status string, ignoring case, to the code stored in deviceStatus. For example
     * "offbyschedule" gives 3, while null, empty or unknown strings give -1.
     */
    private fun getStatus(statusStr: String?): Int {
        return when {
            statusStr.isNullOrEmpty() -> -1
            statusStr.equals("Off", true) -> 0
            statusStr.equals("On", true) -> 1
            statusStr.equals("Auto", true) -> 2
            statusStr.equals("OffBySchedule", true) -> 3
            statusStr.equals("OffByManual", true) -> 4
            statusStr.equals("OffByUpdate", true) -> 5
            else -> -1
        }
    }

    /**
     * Each field is copied inside its own runCatching, so a bad value such as "abc" for
     * viewTimeline skips only that field. Nothing is copied when cameraInfo or profile.general is
     * null.
     */
    private fun updateDeviceComponentCameraInfo(profile: Profile?) {
        Logger2.info(TAG, "NormalDeviceSettingProtocol#updateDeviceComponentCameraInfo- ${cameraInfo?.name} save $profile")
        val cameraInfo = this.cameraInfo ?: return
        profile?.general?.let {
            // The zone changes only when the old and new zones are both non-null and differ
            // ignoring case. It then resets the app-wide DateTimeHelper zone, adding a display
            // name when AppSetting.SUPPORTTIMEZONE is set.
            if (cameraInfo.timeZone != null && it.timeZone?.value != null && !cameraInfo.timeZone.equals(it.timeZone?.value, true)) {
                val timezone: String = it.timeZone.value
                if (AppSetting.SUPPORTTIMEZONE) {
                    DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(timezone)), ZonePicker.getZoneName(IPCamApplication.getContext(), ZonePicker.getTimezoneID(timezone)), SystemUtils.is24HourFormat(IPCamApplication.getContext()))
                } else {
                    DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(timezone)), SystemUtils.is24HourFormat(IPCamApplication.getContext()))
                }
                cameraInfo.timeZone = timezone

            }
            runCatching { it.title?.value?.let { t -> cameraInfo.name = t } }
            runCatching { it.viewTimeline?.value?.let { vt -> cameraInfo.playRecordMode = vt.toInt() } }
            runCatching { cameraInfo.deviceStatus = getStatus(it.status?.value) }
            runCatching { it.playIdle?.value?.let { pi -> cameraInfo.playIdle = pi.toInt() } }
            // Only "On", in any case, turns detection on; any other value turns it off.
            runCatching { it.gunBallDetection?.value?.let { gbd -> cameraInfo.detectionOn = gbd.equals("On", true) } }
            runCatching { it.timeWatermark?.value?.let { tw -> cameraInfo.timeWatermarkStatus = tw } }

            runCatching {
                // toIntOrNull drops a non-numeric value and keeps the old lightControlValue.
                it.lightControl?.value?.toIntOrNull()?.let { lightControl ->
                    cameraInfo.lightControlValue = lightControl
                }
            }

            runCatching {
                // This exact lowercase match is overwritten further down by a case-insensitive
                // one, so "On" ends up true.
                it.drivingRecorderOSDSwitch?.value?.let { v ->
                    cameraInfo.isDrivingRecorderOSDSwitch = "on" == v
                }
            }
            runCatching { it.autoTracking?.value?.let { v -> cameraInfo.settingProfile?.general?.autoTracking?.value = v } }
            runCatching { it.fullColorNightVisionModel?.value?.let { v -> cameraInfo.fullColorNightVisionModel = v.toInt() } }
            // This write comes after fullColorNightVisionModel and targets the same field, so it
            // wins when both values are present.
            it.nightVisionModel2?.value?.let { v -> cameraInfo.fullColorNightVisionModel = v.toInt() }

            // The parsed mode goes both into cameraInfo and into its cached settingProfile.
            runCatching { it.dvcPerfmode?.value?.let { v -> v.toInt().let { m -> cameraInfo.dvcPerfmode = m; cameraInfo.settingProfile?.general?.dvc_perfmode?.value = m } } }
            runCatching { it.nightVision?.value?.let { v -> cameraInfo.settingProfile?.general?.nightVision?.value = v } }
            runCatching { it.nightVision?.value?.let { v -> cameraInfo.settingProfile?.general?.nightVision?.value = v } }
            runCatching { it.peopleDetectionCam?.value?.let { v -> cameraInfo.settingProfile?.general?.peopleDetectionCam?.value = v } }
            runCatching { it.motionDetectStatus?.value?.let { v -> cameraInfo.settingProfile?.general?.motionDetectStatus?.value = v } }
            runCatching { it.drivingRecorderOSDSwitch?.value?.let { v -> cameraInfo.isDrivingRecorderOSDSwitch = "On".equals(v, true) } }
            runCatching { it.drivingRecorderOSDSwitch?.value?.let { v -> cameraInfo.isDrivingRecorderOSDSwitch = "On".equals(v, true) } }
            runCatching { it.dvcTempHumi?.value?.let { v -> cameraInfo.settingProfile?.general?.dvc_tempHumi?.value = v } }
            runCatching { it.dvcTempType?.value?.let { v -> cameraInfo.dvcTempType = v.toInt() } }
            runCatching { it.dvcLowHumi?.value?.let { v -> cameraInfo.dvcLowHumi = v.toFloat() } }
            runCatching { it.dvcHighHumi?.value?.let { v -> cameraInfo.dvcHighHumi = v.toFloat() } }
            runCatching { it.dvcLowTemp?.value?.let { v -> cameraInfo.dvcLowTemp = v.toFloat() } }
            runCatching { it.dvcHighTemp?.value?.let { v -> cameraInfo.dvcHighTemp = v.toFloat() } }
            runCatching { it.dvcSiren?.value?.let { v -> cameraInfo.settingProfile?.general?.dvc_siren?.value = v } }
            runCatching { it.dvcColor?.value?.let { v -> v.toInt().let { m -> cameraInfo.settingProfile?.general?.dvc_color?.value = m } } }
            runCatching { it.dvcFWDTC?.value?.let { v -> cameraInfo.settingProfile?.general?.dvc_fwdtc?.value = v } }
            runCatching { it.dvcTempDTC?.value?.let { v -> cameraInfo.settingProfile?.general?.dvc_tempdtc?.value = v } }
            runCatching { it.dvcFlatfcrec?.value?.let { v -> v.toInt().let { m -> cameraInfo.settingProfile?.general?.dvc_flatfcrec?.value = m } } }
            runCatching { it.dvcRemoteCTL?.value?.let { v -> cameraInfo.settingProfile?.general?.dvc_remotectl?.value = v } }
            runCatching { it.dvcGbName?.value?.let { v -> cameraInfo.settingProfile?.general?.dvc_gb_name?.value = v } }


            Logger2.info(TAG, "NormalDeviceSettingProtocol#updateDeviceComponentCameraInfo- finish, updateCameraInfo to cache")
            // The cache is updated only when the profile had a general section.
            DeviceManager.getInstance().updateCameraInfo(cameraInfo)
        }

    }

    /**
     * The result is stored first. If no request has registered yet, the values wait in the fields
     * until getCurrentSetting arrives.
     */
    private fun sendSettingContent(result: Int, settingStr: String?) {
        mSettingCotentResult = result
        mSettingContentModel?.let {
            runCatching {
                it.protocolMethods.getCurrentSetting(result.toString(), settingStr)
            }
        }
    }

    /**
     * Fetches the profile asynchronously and reports it through sendSettingContent; it does
     * nothing without a camera.
     */
    private fun getSettingStr() {
        cameraInfo?.let {
            if (AppSetting.IS_BUSINESS_VERSION) {
                // In business builds, the account token is switched to this camera's token before
                // the fetch.
                CloudManager.getInstance().getAccountInfo().setToken(it.getToken())
            }
            // Marks the fetch as pending so getCurrentSetting waits instead of replying with stale
            // data.
            mSettingCotentResult = RESULT_IDLE
            mSettingStr = null

            val callback: (Profile?) -> Unit = {
                if (it == null) {
                    sendSettingContent(-1, null)
                } else {
                    val writer = StringWriter()
                    // If serialization throws, whatever the writer holds is still encoded and
                    // reported with result 0.
                    runCatching { ProfileSerializer.getInstance().write(it, writer) }
                    // Encoding twice turns a space into %20 and then %2520, so the page has to
                    // decode twice.
                    mSettingStr = Uri.encode(Uri.encode(writer.toString()))
                    sendSettingContent(0, mSettingStr)
                }
            }


            // The response is cast to Profile?; a null response is reported as -1.
            SaveSettingTask.getCurrentSetting(it.srcId, it.getDid(), it.channelNo, object : CLCallback {
                override fun onResponse(value: Any?) {
                    callback(value as Profile?)
                }
            })
        }
    }

    /**
     * Opens the fence screen only when both deviceId and aisle are non-empty; optString gives ""
     * for missing keys, while name may be empty.
     */
    fun goFenceSetting(protocolData: ProtocolData) {
        Logger2.info(TAG, "NormalDeviceSettingProtocol#goFenceSetting")
        val jsonObject = protocolData.jsonObject
        runCatching {
            val deviceId = jsonObject.optString("deviceId")
            val streamId = jsonObject.optString("aisle")
            val name = jsonObject.optString("name")
            Logger2.info(TAG, "NormalDeviceSettingProtocol#goFenceSetting- deviceId: $deviceId, streamId: $streamId, name: $name")
            if (deviceId.isNotEmpty() && streamId.isNotEmpty()) {
                DigitalFenceActivity.start(context, deviceId, streamId, name)
            }
        }
    }

    /**
     * Cameras that are not low-power are always allowed. Low-power cameras must be online, or,
     * when they use the busy stream, online or asleep.
     */
    fun canSetting(protocolData: ProtocolData) {
        val result = cameraInfo?.let {
            if (it.isLowPower) {
                if (CameraCapabilityUtils.usesBusyStream(it)) it.isOnline || it.isSleepOn else it.isOnline
            } else {
                true
            }
        } ?: false
        protocolData.protocolMethods.canSetting(result)
    }

    fun closeAllPages(protocolData: ProtocolData) {
        // Logging a new Throwable records the caller's stack with the message.
        Logger2.error(TAG, "NormalDeviceSettingProtocol#closeAllPages", Throwable())
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(".closeAllWeb"))
    }

    fun cloudFormat(protocolData: ProtocolData) {
        // Clears timeline data for this camera's channel (-1 without a camera), then posts
        // DataChangedEvent(13) for listeners.
        TimelineDataManager.clearData(false, cameraInfo?.channelNo ?: -1)
        EventBus.getDefault().post(DataChangedEvent(13))
    }

    /**
     * When deviceId is missing or empty, the camera's non-empty srcId is used instead. The id is
     * removed from DeviceManager and the thumbnails, then broadcast under ".src". A null
     * jsonObject does nothing.
     */
    fun deleteDevice(protocolData: ProtocolData) {
        val jsonObject = protocolData.jsonObject
        if (jsonObject != null) {
            runCatching {
                var deviceId: String? = jsonObject.optString("deviceId")
                if (deviceId.isNullOrEmpty()) {
                    deviceId = cameraInfo?.srcId?.takeIf { it.isNotEmpty() }
                }
                DeviceManager.getInstance().removeCamera(deviceId)
                DHThumbnailManager.getInstace().removeThumbnail(deviceId)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(".DeleteCamera").also {
                    it.putExtra(".src", deviceId)
                })
            }
        }
    }

    fun deviceSettingStart(protocolData: ProtocolData) {
    }

    fun getCameraIP(protocolData: ProtocolData) {
        // The IP query runs on IO, and a child coroutine on Main delivers the reply; without a
        // camera no reply is sent.
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            cameraInfo?.let {
                Logger2.info(TAG, "getCameraIP- start=${it.srcId}")
                val result = CLXDeviceSession(it).cmdSession.getCameraIP(it.srcId)
                Logger2.info(TAG, "getCameraIP- result=$result")
                launch(Dispatchers.Main) {
                    protocolData.protocolMethods.getCameraIP(result)
                }
            }
        }
    }

    /**
     * Registers the caller and replies at once if a result has arrived. Example: when the page
     * asks while the result is still -2, nothing is sent now, and the later callback's
     * sendSettingContent(0, str) reaches this request.
     */
    fun getCurrentSetting(protocolData: ProtocolData) {
        mSettingContentModel = protocolData
        if (RESULT_IDLE != mSettingCotentResult) {
            sendSettingContent(mSettingCotentResult, mSettingStr)
        }
    }

    fun getOnLine(protocolData: ProtocolData) {
        cameraInfo?.let {
            runCatching {
                // A sleeping camera counts as online; the second argument is always "0".
                protocolData.protocolMethods.getOnLine(it.isOnline || it.isSleepOn, "0")
            }
        }
    }

    fun getPower(protocolData: ProtocolData) {
        try {
            protocolData.jsonObject.optString("deviceId")
            // Battery info is null without a camera; any error is only logged.
            val powerInfo = cameraInfo?.let { CameraCapabilityUtils.getBatteryInfo(it) }
            protocolData.protocolMethods.getPower(powerInfo)
        } catch (e: Throwable) {
            Logger2.error(TAG, "NormalDeviceSettingProtocol#getPower- error", e)
        }
    }

    fun getSleepOn(protocolData: ProtocolData) {
        cameraInfo?.let {
            runCatching {
                protocolData.protocolMethods.getSleepOn(it.isSleepOn, "0")
            }
        }
    }

    fun getWifiList(protocolData: ProtocolData) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            cameraInfo?.let {
                Logger2.info(TAG, "getWifiList- start=${it.srcId}")
                // The session type follows usesBusyStream; the list is only logged, and no reply
                // goes to the page.
                val result = CLXDeviceSession(it).getSession(CameraCapabilityUtils.usesBusyStream(it)).getCameraWiFiList(it.srcId)
                Logger2.info(TAG, "getWifiList- result=$result")
            }
        }
    }

    fun lensCalibration(protocolData: ProtocolData) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            cameraInfo?.let {
                Logger2.info(TAG, "lensCalibration- start=${it.srcId}")
                // Sends rectify value 1 over the busy stream and replies with the result as a
                // string.
                val result = CLXDeviceSession(it).busyStream.setGunballRectify(it.srcId, 1)
                Logger2.info(TAG, "lensCalibration- result=$result")
                launch(Dispatchers.Main) {
                    protocolData.protocolMethods.lensCalibration(result.toString())
                }
            }
        }
    }

    fun openQRcodePage(protocolData: ProtocolData) {
        val url = try {
            // A missing "url" key makes getString throw, so the share screen opens with an empty
            // URL.
            protocolData.jsonObject.getString("url")
        } catch (e: JSONException) {
            e.message
            ""
        }
        context.startActivity(Intent(context, SharedToOtherActivity::class.java).also { it.putExtra(".SHARE_URL", url) })
    }

    fun saveSetting(protocolData: ProtocolData) {
        try {
            // subData must be a JSON object whose "xml" field holds the profile. Any parse or read
            // error is printed, and cameraInfo stays unchanged.
            val saveSettingObject = JSONObject(protocolData.subData)

            Logger2.info(TAG, "NormalDeviceSettingProtocol#saveSetting- $saveSettingObject")

            updateDeviceComponentCameraInfo(ProfileSerializer.getInstance().read(Profile::class.java, saveSettingObject.optString("xml")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sdCardInfo(protocolData: ProtocolData) {
        // AppSetting.IS_REQUESTING_SDCARDINFO is shared with sdCardStatus. While either query
        // runs, new SD requests return without a reply.
        if (AppSetting.IS_REQUESTING_SDCARDINFO) {
            Logger2.info(TAG, "sdCardInfo - isRequestSDCardInfo true")
            return
        }
        AppSetting.IS_REQUESTING_SDCARDINFO = true
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            // The let block below will not run without a camera, so the flag has to be cleared
            // here.
            if (cameraInfo == null) AppSetting.IS_REQUESTING_SDCARDINFO = false
            cameraInfo?.let {
                Logger2.info(TAG, "sdCardInfo- start=${it.srcId}")
                val result = try {
                    CLXDeviceSession(it).getSdcardStatusInfo(it.srcId)
                } finally {
                    AppSetting.IS_REQUESTING_SDCARDINFO = false
                }
                Logger2.info(TAG, "sdCardInfo- result=$result")
                withContext(Dispatchers.Main) {
                    // Status 3 becomes "100" for a camera that is not privately shared and has the
                    // SD card purchase guide. Any other status is passed on as is, and it reads
                    // "null" when there is no result.
                    val status = if (result?.status == 3 && !it.isPrivateShare
                            && it.hasSDCardGuidePurchase()) {
                        "100"
                    } else {
                        result?.status.toString()
                    }

                    // The first argument is "-1" when there is no result and "0" otherwise; the
                    // other fields turn into "null" strings in that case.
                    protocolData.protocolMethods.sdCardInfo(run { if (result == null) "-1" else "0" }, status, result?.format.toString(), result?.otherDocumentsFlag.toString(),
                            result?.storageStatus.toString())
                }
            }
        }
    }

    fun sdCardStatus(protocolData: ProtocolData) {
        if (AppSetting.IS_REQUESTING_SDCARDINFO) {
            Logger2.info(TAG, "sdCardStatus - isRequestSDCardInfo true")
            return
        }
        AppSetting.IS_REQUESTING_SDCARDINFO = true
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            if (cameraInfo == null) AppSetting.IS_REQUESTING_SDCARDINFO = false
            cameraInfo?.let {
                Logger2.info(TAG, "sdCardStatus- start=${it.srcId}")
                // The query fills this usage object in place; its sizes and iswriting are sent in
                // the reply.
                val sdCardInfo = SDCardInfo.SDCardUsage()
                val result = try {
                    // Busy-stream cameras query the busy stream. NVR devices use a busy stream
                    // opened with CHANNELNAME_NULL and -1. Other cameras query the session
                    // directly.
                    when {
                        CameraCapabilityUtils.usesBusyStream(it) -> CLXDeviceSession(it).busyStream.getSDCardInfo(null, sdCardInfo)
                        it.isNVRDevice -> CLXDeviceSession(it).getBusyStream(ChannelName.CHANNELNAME_NULL, -1).getSDCardInfo(null, sdCardInfo)
                        else -> CLXDeviceSession(it).getSDCardInfo(sdCardInfo)
                    }
                } finally {
                    AppSetting.IS_REQUESTING_SDCARDINFO = false
                }
                Logger2.info(TAG, "sdCardStatus- result=$result, info=$sdCardInfo")
                launch(Dispatchers.Main) {
                    protocolData.protocolMethods.sdCardStatus(result.toString(), sdCardInfo.freesize.toString(), sdCardInfo.totalsize.toString(), sdCardInfo.iswriting)
                }
            }
        }
    }

    fun sdCard_Format(protocolData: ProtocolData) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            // Formatting runs only when the context is a FragmentActivity. The page gets "-1" only
            // when the completion callback reports failure; no success reply is sent here.
            if (context is FragmentActivity) {
                cameraInfo?.let {
                    it.formatSDCard(context) {
                        if (!it) {
                            protocolData.protocolMethods.sdCardFormat("-1")
                        }
                    }
                }
            }
        }
    }

    fun set4gCardSwitch(protocolData: ProtocolData) {
        cameraInfo?.let {
            cardSwitchTask.execute(it, protocolData)
        }
    }

    fun sosOperate(protocolData: ProtocolData) {
        Logger2.info(TAG, "NormalDeviceSettingProtocol#sosOperate")
        val jsonObject = protocolData.jsonObject
        runCatching {
            val typeStr = jsonObject.optString("type")
            // A missing or non-numeric type yields null, and no screen opens.
            val type = typeStr.toIntOrNull()
            Logger2.info(TAG, "NormalDeviceSettingProtocol#sosOperate- type=$type")
            type?.let {
                cameraInfo?.let {
                    DeviceAddSOSTipsActivity.start(context, it.srcId, type)
                }
            }
        }
    }

    fun updateFirmware(protocolData: ProtocolData) {
        // The firmware request goes out before every web page is told to close.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(".UpdateCameraFirmware").also {
            it.putExtra(".src", cameraInfo?.srcId)
        })
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(".closeAllWeb"))
    }

    fun updateWifi(protocolData: ProtocolData) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            cameraInfo?.let { camera ->
                Logger2.info(TAG, "updateWifi- start=${camera.srcId}")
                val jsonObject = protocolData.jsonObject
                // Missing keys become empty strings. If building the Wi-Fi info throws, it is null
                // and nothing is sent to the camera.
                val cameraWifiInfo = jsonObject?.let {
                    runCatching { CLXDeviceWifiInfo(it.optString("bssid"), it.optString("ssid"), it.optString("encryption"), it.optString("key")) }.getOrNull()
                }
                val result = cameraWifiInfo?.let {
                    // The result is only logged; no reply goes to the page.
                    CLXDeviceSession(camera).getSession(CameraCapabilityUtils.usesBusyStream(camera)).setCameraWiFiInfo(camera.srcId, it)
                }
                Logger2.info(TAG, "updateWifi- result=$result")
            }
        }
    }

    fun updateWifiModule(protocolData: ProtocolData) {
        // Same order as updateFirmware: the Wi-Fi update request goes out, then the close-all
        // broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(".UpdateCameraWifi").also {
            it.putExtra(".src", cameraInfo?.srcId)
        })
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(".closeAllWeb"))
    }
}
