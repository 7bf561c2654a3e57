/*
 * Maps camera events and device capabilities to what the event message screens show. Icon lookup
 * scans a list of event types in a fixed order, keeps the matching EventTypeRes entries and
 * returns the live icon of the one with the highest colorLevel. Titles and icons for a single
 * AppEventInfo come from EventTypeRes.getEventTypeRes, keyed on its eventType. For face
 * recognition events, a person name parsed from the original event's extraField JSON can replace
 * the generic message. The filter list is built from CameraInfo capabilities, settingProfile
 * support flags and service packages, and a pet feeder branch appends more types from a settings
 * callback.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.homepage

import android.content.Context
import android.graphics.Color
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.ext.DeviceCallExtra
import com.arcsoft.closeli.dhmain2.eventmessage.ext.FaceRecognitionExtra
import com.arcsoft.closeli.petfeeder.foodLackAlertSwitch
import com.arcsoft.closeli.petfeeder.foodStuckAlertSwitch
import com.arcsoft.closeli.petfeeder.manualFeedingAlertSwitch
import com.arcsoft.closeli.petfeeder.scheduleFeedingAlertSwitch
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.hasServicePackage
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.closeli.utils.ex.isSupportCarDetection
import com.arcsoft.closeli.utils.ex.isSupportCryDetection
import com.arcsoft.closeli.utils.ex.isSupportFallDetection
import com.arcsoft.closeli.utils.ex.isSupportOnCallSmoke
import com.arcsoft.closeli.utils.ex.isSupportPetDetection
import com.arcsoft.closeli.utils.ex.isSupportPkgDetection
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.EventInfo
import com.v2.settings.bean.Profile
import app.devicemodel.getTemperatureHumiditySetting
import app.devicemodel.isDrivingRecorder
import app.devicemodel.isThermalImaging
import app.devicemodel.needsCurrentSetting
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

/**
 * Returns a one-element array holding the live icon of the most prominent type in the list. It
 * returns null for a null or empty list, or for a list with no recognised types. Each recognised
 * type is added at most once, because contains is tested per type rather than by walking the list,
 * so duplicate and null elements have no effect.
 */
inline fun List<EventInfo.EventType?>?.eventType2IconResId(): IntArray? {
    if (this == null || this.isEmpty()) {
        return null
    }
    val iconResIdList = arrayListOf<EventTypeRes>()
    Logger2.info("eventType2IconResId","event types: $this")
    if (this.contains(EventInfo.EventType.BIRD)) {
        iconResIdList.add(EventTypeRes.BIRD_RECOGNITION)
    }
    if (this.contains(EventInfo.EventType.FACE_RECOGNITION)) {
        iconResIdList.add(EventTypeRes.FACE_RECOGNITION)
    }
    if (this.contains(EventInfo.EventType.AI)) {
        iconResIdList.add(EventTypeRes.AI)
    }
    if (this.contains(EventInfo.EventType.Face)) {
        iconResIdList.add(EventTypeRes.FACE)
    }
    if (this.contains(EventInfo.EventType.Motion)) {
        iconResIdList.add(EventTypeRes.MOTION)
    }
    if (this.contains(EventInfo.EventType.PIR)) {
        iconResIdList.add(EventTypeRes.PIR)
    }
    if (this.contains(EventInfo.EventType.PIR_DETECTION)) {
        iconResIdList.add(EventTypeRes.PIR_DETECTION)
    }
    if (this.contains(EventInfo.EventType.Sound)) {
        iconResIdList.add(EventTypeRes.SOUND)
    }
    if (this.contains(EventInfo.EventType.PEOPLE)) {
        iconResIdList.add(EventTypeRes.PEOPLE_DETECTION)
    }
    if (this.contains(EventInfo.EventType.TK_RING_CALLING)) {
        iconResIdList.add(EventTypeRes.TK_RING_CALLING)
    }
    if (this.contains(EventInfo.EventType.TK_RING_MISSED)) {
        iconResIdList.add(EventTypeRes.TK_RING_MISSED)
    }
    if (this.contains(EventInfo.EventType.CROSS_LINE)) {
        iconResIdList.add(EventTypeRes.CROSS_LINE)
    }
    if (this.contains(EventInfo.EventType.AREA)) {
        iconResIdList.add(EventTypeRes.AREA)
    }
    if (this.contains(EventInfo.EventType.HIGH_TEMPER)) {
        iconResIdList.add(EventTypeRes.HIGH_TEMPER)
    }
    if (this.contains(EventInfo.EventType.LOW_TEMPER)) {
        iconResIdList.add(EventTypeRes.LOW_TEMPER)
    }
    if (this.contains(EventInfo.EventType.HIGH_HUMIDITY)) {
        iconResIdList.add(EventTypeRes.HIGH_HUMIDITY)
    }
    if (this.contains(EventInfo.EventType.LOW_HUMIDITY)) {
        iconResIdList.add(EventTypeRes.LOW_HUMIDITY)
    }
    if (this.contains(EventInfo.EventType.MANUAL_FEED)) {
        iconResIdList.add(EventTypeRes.MANUAL_FEED)
    }
    if (this.contains(EventInfo.EventType.REGULAR_FEED)) {
        iconResIdList.add(EventTypeRes.REGULAR_FEED)
    }
    if (this.contains(EventInfo.EventType.FOOD_SHORTAGE)) {
        iconResIdList.add(EventTypeRes.FOOD_SHORTAGE)
    }
    if (this.contains(EventInfo.EventType.FOOD_STUCK)) {
        iconResIdList.add(EventTypeRes.FOOD_STUCK)
    }
    if (this.contains(EventInfo.EventType.COLLISION_ALARM)) {
        iconResIdList.add(EventTypeRes.COLLISION_ALARM)
    }
    if (this.contains(EventInfo.EventType.THERMAL_HIGH_TEMPER)) {
        iconResIdList.add(EventTypeRes.THERMAL_HIGH_TEMPER)
    }
    if (this.contains(EventInfo.EventType.THERMAL_LOW_TEMPER)) {
        iconResIdList.add(EventTypeRes.THERMAL_LOW_TEMPER)
    }
    if (this.contains(EventInfo.EventType.THERMAL_SMOKE_DETECTION)) {
        iconResIdList.add(EventTypeRes.THERMAL_SMOKE_DETECTION)
    }
    if (this.contains(EventInfo.EventType.THERMAL_FIRE_DETECTION)) {
        iconResIdList.add(EventTypeRes.THERMAL_FIRE_DETECTION)
    }
    if (this.contains(EventInfo.EventType.THERMAL_TEMPER_RISE_ALARM)) {
        iconResIdList.add(EventTypeRes.THERMAL_TEMPER_RISE_ALARM)
    }
    if (this.contains(EventInfo.EventType.ONECALL_SMOKE_DETECT)) {
        iconResIdList.add(EventTypeRes.ONECALL_SMOKE_DETECT)
    }
    if (this.contains(EventInfo.EventType.ONECALL_EVENT)) {
        iconResIdList.add(EventTypeRes.ONECALL)
    }
    if (this.contains(EventInfo.EventType.VIDEO_CALL_EVENT)) {
        iconResIdList.add(EventTypeRes.VIDEO_CALL)
    }
    if (this.contains(EventInfo.EventType.CONNECT)) {
        iconResIdList.add(EventTypeRes.TK_RING_CONNECT)
    }
    if (this.contains(EventInfo.EventType.DISCONNECT)) {
        iconResIdList.add(EventTypeRes.TK_RING_DISCONNECT)
    }
    if (this.contains(EventInfo.EventType.DOORBELL_CALL)) {
        iconResIdList.add(EventTypeRes.DOORBELL_CALL)
    }
    if (this.contains(EventInfo.EventType.Digital_Fence)) {
        iconResIdList.add(EventTypeRes.DIGITAL_FENCE)
    }
    if (this.contains(EventInfo.EventType.Pet)) {
        iconResIdList.add(EventTypeRes.PET)
    }
    if (this.contains(EventInfo.EventType.PKG)) {
        iconResIdList.add(EventTypeRes.PKG)
    }
    if (this.contains(EventInfo.EventType.CAR)) {
        iconResIdList.add(EventTypeRes.CAR)
    }
    if (this.contains(EventInfo.EventType.CRY)) {
        iconResIdList.add(EventTypeRes.CRY)
    }
    if (this.contains(EventInfo.EventType.FALL)) {
        iconResIdList.add(EventTypeRes.FALL)
    }
    if (this.contains(EventInfo.EventType.DOORBELL_WANDER)) {
        iconResIdList.add(EventTypeRes.DOORBELL_WANDER)
    }

    // Sorts by colorLevel in descending order so the first entry wins. sortWith is stable, so
    // entries with equal levels keep the order of the checks above. Example: if Motion and PEOPLE
    // are both present and PEOPLE has the higher colorLevel, PEOPLE moves to the front.
    if (iconResIdList.size > 1){
        iconResIdList.sortWith { o1, o2 -> (o2?.colorLevel ?: 0).compareTo(o1?.colorLevel ?: 0) }
    }
    if (iconResIdList.size <= 0) {
        return null
    }
    // Every entry is mapped to its live icon, but only the first is kept in the returned array; a
    // null entry would map to 0.
    return iconResIdList.map { it?.liveIcon ?: 0 }.toIntArray().run {
        intArrayOf(if (this.isEmpty()) 0 else this.first())
    }
}

/**
 * Builds the display title from the EventTypeRes message, formatted with extraField or with an
 * empty string when extraField is null. For event type 85 the parsed person name is used only when
 * the face extra parses; otherwise the title falls back to the same message.
 */
fun AppEventInfo.getEventTitle(context: Context, isLive: Boolean = false): String {
    val eventTypeRes = EventTypeRes.getEventTypeRes(this.eventType)
    // 人脸识别事件优先显示人名
    val title = if (this.eventType == 85 && this.getEventFaceRecognitionSubType() != null
            ) this.getEventFaceRecognitionSubType()?.personName ?: eventTypeRes.getMessage(this.extraField.orEmpty())
            else eventTypeRes.getMessage(this.extraField.orEmpty())
    return title
}

/**
 * Picks the live-view icon or the message-list icon from the same EventTypeRes entry, so both
 * views stay tied to one eventType mapping.
 */
fun AppEventInfo.getResId(isLive: Boolean = false): Int {
    val eventTypeRes = EventTypeRes.getEventTypeRes(this.eventType)
    return if (isLive) eventTypeRes.liveIcon else eventTypeRes.messageIcon
}
/**
 * 根据设备能力生成可筛选的事件类型列表
 */
fun CameraInfo.getEventTypeList(): ArrayList<EventType>{
    // EVENT_ALL is always the first entry, so even the early returns below leave a non-empty list.
    val res = arrayListOf<EventType>()
    res.add(EventType.EVENT_ALL)
    // AI is listed for cameras that are not G4 IoT, or that pass the SIM-card company check. Bird
    // and face recognition additionally need an AI service package and the matching
    // EventTypeManager flag.
    if (!this.isG4IOTCamera || isJuhuiyanSIMCardCompanyInfo(this)) {
        res.add(EventType.EVENT_TYPE_AI)
        if (ServicePackageManager.hasAiServicePackage()) {
            if (EventTypeManager.isBirdSupport) {
                res.add(EventType.EVENT_TYPE_BIRD)
            }
            if (EventTypeManager.isFaceSupport) {
                res.add(EventType.EVENT_TYPE_FACE_RECOGNITION)
            }
        }
    }

    // Driving recorders get only these three types and skip every check below.
    if (this.isDrivingRecorder) {
        res.add(EventType.EVENT_TYPE_ABNORMAL_LENS)
        res.add(EventType.EVENT_TYPE_STORAGE_EXCEPTION)
        res.add(EventType.EVENT_TYPE_COLLISION_ALARM)
        return res
    }

    // Sub-devices and NVRs stop here, keeping only EVENT_ALL and any AI entries.
    if (this.isSubDevice || this.isNVRDevice) return res

    val isLowPower = this.isLowPower

    if (isLowPower) {
        // A missing ntf_57 entry counts as -1. A low-power doorbell without it gets the ring
        // called and missed types; one reporting support above 0 gets EVENT_TYPE_DOORBELL_CALL
        // further down instead.
        val support57 = this.settingProfile?.general?.ntf_57?.support ?: -1 //来电通知
        if (this.isDoorbell && support57 <= 0) {
            res.add(EventType.EVENT_TK_RING_CALLED)
            res.add(EventType.EVENT_TK_RING_MISSED)
        }

        // PIR is listed only when the profile reports a support value of exactly 1.
        val pirSupport = this.settingProfile?.general?.PIRStatus?.support == 1
        if (pirSupport) res.add(EventType.EVENT_TYPE_PIR)

        if (this.isSupportMotionDetection) res.add(EventType.EVENT_MOTION)
    } else {
        // Mains-powered cameras list connect and disconnect only when voice broadcast is
        // supported.
        if (this.isSupportVoiceBroadcast) {
            res.add(EventType.EVENT_TYPE_CONNECT)
            res.add(EventType.EVENT_TYPE_DISCONNECT)
        }

        if (this.isSupportFaceRecognition) {
            res.add(EventType.EVENT_FACE)
        }

        if (this.isSupportMotionDetection) res.add(EventType.EVENT_MOTION)

        if (this.isSupportSoundDetection) res.add(EventType.EVENT_SOUND)

        if (this.isSupportOnCallSmoke()) {
            res.add(EventType.EVENT_TYPE_ONECALL_SMOKE_DETECT)
        }

        if (this.isSupportPIRDetection) res.add(EventType.EVENT_PIR_DETECTION)

        if (this.isSupportTransBoundary) res.add(EventType.EVENT_CROSS_LINE)

        if (this.isSupportAlarmRegionDectect) res.add(EventType.EVENT_AREA)
    }

    // 允许 lp 检测人型
    if (this.isSupportPeopleDetection) res.add(EventType.EVENT_PEOPLE_DETECTION)

    // Temperature and humidity types need setting support, and low-power cameras never get them
    // even when the setting is supported.
    if (isSettingSupport(this.getTemperatureHumiditySetting()) && !this.isLowPower) {
        res.add(EventType.EVENT_LOW_TEMPER)
        res.add(EventType.EVENT_HIGH_TEMPER)
        res.add(EventType.EVENT_LOW_HUMIDITY)
        res.add(EventType.EVENT_HIGH_HUMIDITY)
    }

    // 宠物猫粮投喂器
    if (this.needsCurrentSetting()) {
        // The four feed types are appended to res from inside the callback, each one gated on its
        // alert switch in the returned Profile; the list is returned only once the callback ran.
        val answered = CountDownLatch(1)
        SaveSettingTask.getCurrentSetting(this.srcId, this.did, this.channelNo, object: CLCallback {
            override fun onResponse(data: Any?) {
                val result = data as Profile?
                if (result.manualFeedingAlertSwitch) {
                    res.add(EventType.EVENT_TYPE_MANUAL_FEED)
                }

                if (result.scheduleFeedingAlertSwitch) {
                    res.add(EventType.EVENT_TYPE_REGULAR_FEED)
                }

                if (result.foodLackAlertSwitch) {
                    res.add(EventType.EVENT_TYPE_FOOD_SHORTAGE)
                }

                if (result.foodStuckAlertSwitch) {
                    res.add(EventType.EVENT_TYPE_FOOD_STUCK)
                }
                answered.countDown()
            }

        })
        answered.await()
    }

    // 热成像相机
    if (this.isThermalImaging) {
        res.add(EventType.EVENT_TYPE_THERMAL_LOW_TEMPER)
        res.add(EventType.EVENT_TYPE_THERMAL_HIGH_TEMPER)
        res.add(EventType.EVENT_TYPE_THERMAL_TEMPER_RISE_ALARM)
        res.add(EventType.EVENT_TYPE_THERMAL_SMOKE_DETECTION)
        res.add(EventType.EVENT_TYPE_THERMAL_FIRE_DETECTION)
    }

    //门铃
    if ((this.settingProfile?.general?.forceDestroyAlert?.support ?: -1) > 0) {  //强拆
        res.add(EventType.EVENT_TYPE_DOORBELL_DEMOLITION)
    }
    // These profile flags follow one pattern: a missing entry becomes -1, and only a support value
    // above 0 adds the type.
    if ((this.settingProfile?.general?.dvc_sostay?.support ?: -1) > 0){ //徘徊
        res.add(EventType.EVENT_TYPE_DOORBELL_WANDER)
    }
    if ((this.settingProfile?.general?.ntf_52?.support ?: -1) > 0) { //PIR
        res.add(EventType.EVENT_TYPE_DOORBELL_PIR_DETECTION)
    }
    if ((this.settingProfile?.general?.ntf_57?.support ?: -1) > 0) {  //呼叫中
        res.add(EventType.EVENT_TYPE_DOORBELL_CALL)
    }
    //快速电话
    if ((this.settingProfile?.general?.dvc_onetcall?.support ?: -1) > 0) {  //快速电话
        res.add(EventType.EVENT_TYPE_ONECALL_EVENT)
    }
    if ((this.settingProfile?.general?.dvc_gb_railswitch?.support ?: -1) > 0) {
        res.add(EventType.EVENT_DIGITAL_FENCE)
    }
    // Abnormal inspection and smart filtering depend on the camera's service packages rather than
    // on device settings.
    val hasVideoDetect = hasServicePackage(this, ServicePackageType.VideoDetect)
    val hasSmartFiltering = hasServicePackage(this, ServicePackageType.SmartFiltering)
    if (hasVideoDetect) {
        res.add(EventType.EVENT_TYPE_ABNORMAL_INSPECTION)
    }
    if (hasSmartFiltering) {
        res.add(EventType.EVENT_TYPE_SMART_FILTERING)
    }

    if ((this.settingProfile?.general?.dvc_scvcdtc?.support ?: -1) > 0) {
        res.add(EventType.EVENT_TYPE_VIDEO_CALL_EVENT)
    }

    // The remaining detections come from CameraInfo capability helpers and are appended in a fixed
    // order, which sets their position in the filter list.
    if (this.isSupportCryDetection()) {
        res.add(EventType.EVENT_TYPE_CRY)
    }
    if (this.isSupportFallDetection()) {
        res.add(EventType.EVENT_TYPE_FALL)
    }
    // AI 汽车检测
    if (this.isSupportCarDetection()) {
        res.add(EventType.EVENT_TYPE_CAR)
    }
    // AI 宠物检测
    if (this.isSupportPetDetection()) {
        res.add(EventType.EVENT_TYPE_PET)
    }

    // 快递检测
    if (this.isSupportPkgDetection()) {
        res.add(EventType.EVENT_TYPE_PKG)
    }

    return res
}

/**
 * Both AppEventInfo helpers delegate to the original EventInfoV7 and return null when there is
 * none.
 */
fun AppEventInfo.getEventCallSubType(): DeviceCallExtra? {
    return this.originalEvent?.getEventCallSubType()
}

fun AppEventInfo.getEventFaceRecognitionSubType(): FaceRecognitionExtra? {
    return this.originalEvent?.getEventFaceRecognitionSubType()
}

fun EventInfoV7.getEventCallSubType(): DeviceCallExtra? {
    // Malformed or null extraField JSON makes runCatching yield null, and a missing dropMode
    // yields -1; both cases end in a null result.
    val volt = runCatching { JSONObject(this.extraField).optInt("dropMode", -1) }.getOrNull() ?: return null
    if (volt < 0) return null
    // Each known dropMode picks two colours and a label string, and any value above 2 gives null.
    // Example: an extraField of {"dropMode":2} yields the call-rejected label.
    return when (volt) {
        0 -> DeviceCallExtra(volt, Color.parseColor("#FFFB4647"), R.string.message_event_type_disconnect, Color.parseColor("#FFFFFFFF"))
        1 -> DeviceCallExtra(volt, Color.parseColor("#FFEDEDED"), R.string.message_event_type_connect, Color.parseColor("#FF666666"))
        2 -> DeviceCallExtra(volt, Color.parseColor("#FFFF9343"), R.string.doorbell_call_rejected, Color.parseColor("#FFFFFFFF"))
        else -> null
    }
}

fun EventInfoV7.getEventFaceRecognitionSubType(): FaceRecognitionExtra? {
    val faces = runCatching {
        // A missing persons array makes the runCatching block return null, which the elvis below
        // turns into a null result.
        val jsonArray = JSONObject(this.extraField).optJSONArray("persons") ?: return@runCatching null

        // Only a single person is used. Zero or several persons give no extra, so the title falls
        // back to the generic message.
        if (jsonArray.length() !=1) return@runCatching null

        val item = jsonArray.getJSONObject(0)
        val personType= item.optInt("personType", -1)
        // A missing name becomes an empty string and is still formatted into the label.
        val personName = item.optString("personName", "")

        FaceRecognitionExtra(personType, personName)
    }.getOrNull() ?: return null

    // A missing personType defaults to -1 and is rejected here, together with 0.
    if (faces.personType <=0 ) return null

    // Types 1 and 2 format the name into the family or the stranger string using the application
    // context, and any other type gives null. Example: personType 2 with a name yields the
    // stranger string filled with that name.
    return when(faces.personType){
        1 -> FaceRecognitionExtra(faces.personType, IPCamApplication.getContext().getString(R.string.message_event_face_family, faces.personName))
        2 -> FaceRecognitionExtra(faces.personType, IPCamApplication.getContext().getString(R.string.message_event_face_stranger, faces.personName))
        else -> null
    }
}
