package app.devicemodel

import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.utils.DateTimeHelper
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.constant.PtzFeatureUtils
import com.arcsoft.closeli.utils.ex.isSupportChannelPtz
import com.arcsoft.closeli.utils.ex.isSupportPtzPreset
import com.arcsoft.closeli.utils.ex.isSupportResetPtz
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.protocol.DataCallback
import com.v2.cldevicedata.protocol.TimeRange
import com.v2.clhttpclient.api.model.GetTimelineEventListV7Result
import com.v2.settings.bean.SupportValue

/**
 * What a device can do, read from its record and from the settings the cloud keeps for it
 * (settingProfile.general): a setting with support == 1 is one the device has.
 */
object CameraCapabilityUtils {

    /** A camera turned off (by hand or by its schedule). */
    fun isPowerOff(cameraInfo: CameraInfo?): Boolean =
        cameraInfo?.cameraStatus == CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff

    private val feedCounts = HashMap<String, androidx.lifecycle.MutableLiveData<Int>>()

    /**
     * Today's feedings of a pet feeder (by srcId) that its card shows: the portions of the day's
     * feeding events (type 502), as the feeder's page counts them, counted anew each time it is asked.
     */
    fun getFeedCountLiveData(cameraInfo: CameraInfo): androidx.lifecycle.MutableLiveData<Int> {
        val feedCount = synchronized(feedCounts) { feedCounts.getOrPut(cameraInfo.srcId) { androidx.lifecycle.MutableLiveData(0) } }
        val now = System.currentTimeMillis()
        val today = TimeRange(DateTimeHelper.getDayStartMark(now), DateTimeHelper.getDayEndMark(now))
        var count = 0
        Privarex.getInstance().createDeviceData().getPetFeederTimelineEventList(cameraInfo.srcId, today, "502",
            object : DataCallback<GetTimelineEventListV7Result> {
                override fun onDataChanged(data: GetTimelineEventListV7Result?) {
                    data?.data?.list?.forEach { count += it.count }
                    feedCount.postValue(count)
                }
                override fun onDataError(errorKey: Int) {}
                override fun isContinue() = true
                override fun getPageSize() = 100
                override fun onDataComplete(afterKey: Long, localKey: Long) {}
            })
        return feedCount
    }

    /** A camera one of whose channels is the ball lens shown in the centre of the merged picture. */
    fun supportsGunBallCenter(cameraInfo: CameraInfo): Boolean =
        com.arcsoft.privarex.dhlive.common.MultiPlayerConfig.getConfig(cameraInfo).configs
            .any { it.playerThumbnailType == com.arcsoft.privarex.ui.PreviewType.MergedGunBallCenter }

    private fun SupportValue<*>?.supported() = this != null && support == 1

    // which device

    fun isSameDevice(cameraInfo: CameraInfo?, srcId: String?): Boolean =
        cameraInfo != null && srcId != null && srcId.equals(cameraInfo.srcId, ignoreCase = true)

    fun isSameSource(cameraInfo: CameraInfo?, srcId: String?): Boolean = isSameDevice(cameraInfo, srcId)

    fun isPetFeeder(cameraInfo: CameraInfo?): Boolean =
        cameraInfo != null && (cameraInfo.isPetFeeder || cameraInfo.deviceType?.startsWith("PetFeeder", ignoreCase = true) == true)

    fun isFeeder(cameraInfo: CameraInfo?): Boolean = isPetFeeder(cameraInfo)

    fun isFeederDevice(cameraInfo: CameraInfo?): Boolean = isPetFeeder(cameraInfo)

    fun isMultiChannel(cameraInfo: CameraInfo?): Boolean = cameraInfo?.createProfile()?.hasMultiChannel == true

    fun isBatteryCamera(cameraInfo: CameraInfo?): Boolean =
        cameraInfo != null && (cameraInfo.isSupportBattery || cameraInfo.isLowPower)

    fun hasBattery(cameraInfo: CameraInfo?): Boolean = isBatteryCamera(cameraInfo)

    /** Battery devices other than shared ones keep the battery state they report. */
    fun shouldSaveBatteryInfo(cameraInfo: CameraInfo?): Boolean = isBatteryCamera(cameraInfo) && cameraInfo?.isPrivateShare == false

    /** Keeps the battery state the device reported in its record. */
    fun saveBatteryInfo(cameraInfo: CameraInfo?, info: DeviceBatteryInfo) {
        cameraInfo ?: return
        cameraInfo.batteryPercent = info.level
        cameraInfo.batteryStatus = info.state ?: 0
        cameraInfo.batteryTime = info.time
    }

    /** The battery state in the device's record, null for a device without a battery. */
    fun getBatteryInfo(cameraInfo: CameraInfo?): DeviceBatteryInfo? =
        cameraInfo?.takeIf { isBatteryCamera(it) }?.let { toBatteryInfo(it) }

    /** The battery state of the device, as its record holds it (the device is not asked again). */
    suspend fun getDeviceBatteryInfo(cameraInfo: CameraInfo?, retryTimes: Int): DeviceBatteryInfo? = getBatteryInfo(cameraInfo)

    /** Low-power devices sleep between uses, and commands reach them through the busy stream. */
    fun usesBusyStream(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isLowPower == true

    /** A low-power device ends a preview by itself unless it is told to go on (setContinuePreview). */
    fun needContinuePreview(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isLowPower == true

    fun isSupportWakeUpType(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isLowPower == true

    fun isSleepable(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isLowPower == true

    fun isOfflineByLowPower(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isLowPowerOffline == true

    /** The device has the feature: driving-recorder features on driving recorders, recording on devices with a card. */
    fun hasCapability(cameraInfo: CameraInfo?, capability: DeviceCapability): Boolean = cameraInfo != null && when (capability) {
        DeviceCapability.DrivingRecorderLocate, DeviceCapability.DrivingRecorderEvent -> cameraInfo.isDrivingRecorder
        DeviceCapability.DeviceSDCardRecorder -> cameraInfo.isSupportSdcard
        DeviceCapability.MessageAndTalk -> cameraInfo.isSupportAudioTalk || cameraInfo.isSupportFullDuplexTalk
    }

    /** The device keeps its alarm voices itself (a capability read from its settings). */
    fun hasCapability(cameraInfo: CameraInfo?): Boolean = isAlarmVoiceSupported(cameraInfo)

    /** Capabilities are read from the device's record each time, so a refresh of the list finds no cache to drop. */
    fun clearCache() {}

    /** No hole is punched to a device that is offline or reached over its own Wi-Fi (AP mode). */
    fun shouldSkipPunch(cameraInfo: CameraInfo?): Boolean = cameraInfo == null || !cameraInfo.isOnline || cameraInfo.isApMode

    // firmware update

    fun getUpdateStartTime(cameraInfo: CameraInfo?): Long = cameraInfo?.updateStartTime ?: -1L

    fun setUpdateStartTime(cameraInfo: CameraInfo?, time: Long) {
        cameraInfo?.updateStartTime = time
    }

    /** The id of the company of the device's SIM card (what the cloud's company query takes), or null. */
    fun getSimCardCompanyId(cameraInfo: CameraInfo?): String? = cameraInfo?.simCardCompanyInfo?.takeIf { it.isNotEmpty() }
    fun simCardCompanyInfo(cameraInfo: CameraInfo?): String? = getSimCardCompanyId(cameraInfo)
    /** The company info of the device's service SIM card (the Juhuiyan card where AppSetting.USE_JUHUIYAN holds). */
    fun getJuhuiyanSIMCardCompanyInfo(cameraInfo: CameraInfo?): String? = getSimCardCompanyId(cameraInfo)

    /** A multi-channel device keeps its settings as one collection, by channel. */
    fun useSettingCollection(cameraInfo: CameraInfo?): Boolean = isMultiChannel(cameraInfo)

    /** The realtime status (SD card, power) is asked of the device over its busy stream. */
    fun isSupportRealtimeDevStatus(cameraInfo: CameraInfo?): Boolean = usesBusyStream(cameraInfo)

    // settings

    fun getNightVisionSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.nightVision
    fun getFullColorNightVisionSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.fullColorNightVisionModel
    fun getSirenSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.dvc_siren
    fun getSmokeDetectionSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.dvc_smkdtc
    fun getTemperatureDetectionSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.dvc_tempdtc
    fun getRemoteControlSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.dvc_remotectl
    fun getFlatFieldCorrectionSetting(cameraInfo: CameraInfo?): SupportValue<Int>? = cameraInfo?.settingProfile?.general?.dvc_flatfcrec
    fun getThermalImagingColorSetting(cameraInfo: CameraInfo?): SupportValue<Int>? = cameraInfo?.settingProfile?.general?.dvc_color
    fun getAutoTrackingSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.autoTracking
    fun getAutoTrackingValue(cameraInfo: CameraInfo?): Any? = getAutoTrackingSetting(cameraInfo)?.value
    fun getPeopleDetectionSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.peopleDetectionCam
    fun getPeopleDetectSetting(cameraInfo: CameraInfo?): SupportValue<String>? = getPeopleDetectionSetting(cameraInfo)
    fun getPeopleDetectionValue(cameraInfo: CameraInfo?): Any? = getPeopleDetectionSetting(cameraInfo)?.value
    fun getMotionDetectionSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.motionDetectStatus
    fun getMotionDetectSetting(cameraInfo: CameraInfo?): SupportValue<String>? = getMotionDetectionSetting(cameraInfo)
    fun getMotionDetectionValue(cameraInfo: CameraInfo?): Any? = getMotionDetectionSetting(cameraInfo)?.value
    fun getFocusSetting(cameraInfo: CameraInfo?): SupportValue<Int>? = cameraInfo?.settingProfile?.general?.cameraFocus
    fun getFocusValue(cameraInfo: CameraInfo?): Any? = getFocusSetting(cameraInfo)?.value
    fun getLightSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.light
    fun getLightValue(cameraInfo: CameraInfo?): Any? = getLightSetting(cameraInfo)?.value
    fun getTemperHumiSetting(cameraInfo: CameraInfo?): SupportValue<String>? = cameraInfo?.settingProfile?.general?.dvc_tempHumi

    /** Auto cruise of one channel (by stream name) of a multi-channel camera is on. */
    fun isAutoCruiseChannelOn(cameraInfo: CameraInfo?, channelName: String): Boolean =
        "on".equals(cameraInfo?.multiChannelSettingProfile?.get(channelName)?.general?.dvcAutoCruise?.value, ignoreCase = true)

    /** The camera offers the two-level HD switch (setting dvc_hdv3). */
    fun isDualQualityCamera(cameraInfo: CameraInfo?): Boolean = cameraInfo?.settingProfile?.general?.dvc_hdv3.supported()

    fun isHdVideo3Enabled(cameraInfo: CameraInfo?): Boolean =
        cameraInfo?.settingProfile?.general?.dvc_hdv3?.value?.toString().let { "on".equals(it, ignoreCase = true) || it == "1" }

    fun isAlarmVoiceSupported(cameraInfo: CameraInfo?): Boolean = cameraInfo?.settingProfile?.general?.voiceAlarmArgs?.support == "1"
    fun getZoomLensSetting(cameraInfo: CameraInfo?): SupportValue<*>? = cameraInfo?.settingProfile?.general?.dvc_BCZoom

    /** The power mode (dvc_perfmode) is performance (1) or power saving (2), not the sleeping one. */
    fun isPerformanceOrPowerSavingMode(cameraInfo: CameraInfo?): Boolean =
        cameraInfo?.settingProfile?.general?.dvc_perfmode?.value?.toString()?.toIntOrNull() in setOf(1, 2)

    fun isPowerSavingModeSupported(cameraInfo: CameraInfo?): Boolean = cameraInfo?.settingProfile?.general?.dvc_perfmode.supported()
    fun isSupportPerformanceMode(cameraInfo: CameraInfo?): Boolean = isPowerSavingModeSupported(cameraInfo)
    fun supportsPowerSavingMode(cameraInfo: CameraInfo?): Boolean = isPowerSavingModeSupported(cameraInfo)

    /** The device's on/off switch (its general "status" setting) can be set from the app. */
    fun supportsDeviceSwitch(cameraInfo: CameraInfo?): Boolean = cameraInfo?.settingProfile?.general?.status.supported()

    /** A pet feeder keeps to its feeding schedule: the more-settings sheet shows it no on/off switch. */
    fun hidesDeviceSwitch(cameraInfo: CameraInfo?): Boolean = isPetFeeder(cameraInfo)

    /** A video call shows the phone's camera on the device: a screen device with two-way talk. */
    fun isSupportVideoCall(cameraInfo: CameraInfo?): Boolean =
        cameraInfo?.isScreenCamera == true && cameraInfo.isSupportFullDuplexTalk
    /** The device streams one merged picture of several lenses. */
    fun mergeStreamAbility(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isMergedCamera == true

    /** How the device talks: 0 not at all, 1 one way at a time, 2 both ways at once (full duplex). */
    fun videoTalkLevel(cameraInfo: CameraInfo?): Int = when {
        cameraInfo?.isSupportAudioTalk != true -> 0
        cameraInfo.isSupportFullDuplexTalk -> 2
        else -> 1
    }

    /** The name of the player layout that the device's channels are shown in. */
    fun multiChannelConfig(cameraInfo: CameraInfo): String? =
        com.arcsoft.privarex.dhlive.common.MultiPlayerConfig.getConfig(cameraInfo)::class.simpleName

    /** The device watches an area (the digital fence) drawn on the picture of its streams. */
    fun isDigitalFenceSupported(cameraInfo: CameraInfo?): Boolean = cameraInfo?.settingProfile?.general?.dvc_dgtfence.supported()
    fun supportDigitalFence(cameraInfo: CameraInfo?): Boolean = isDigitalFenceSupported(cameraInfo)
    private val signalLevels = java.util.concurrent.ConcurrentHashMap<String, Long>()

    /** Keeps the 4G signal level a device last reported (its Net4GStatus notice). */
    fun setSignalLevel(cameraInfo: CameraInfo?, level: Long) {
        cameraInfo?.srcId?.let { signalLevels[it.lowercase()] = level }
    }

    /** The 4G signal level of the device: asked of the device, else the level it last reported. */
    suspend fun getSignalStrength(cameraInfo: CameraInfo?): Long? {
        cameraInfo ?: return null
        val asked = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            com.privarex.devicecomponents.model.CLXDeviceSession(cameraInfo).cmdSession.get4GSignalStrength(cameraInfo.srcId)
        }
        return asked.takeIf { it >= 0 } ?: signalLevels[cameraInfo.srcId.lowercase()]
    }

    /** The ICCID of the device's SIM card, null when its record names none. */
    fun getSimCardId(cameraInfo: CameraInfo?): String? = cameraInfo?.simCardId?.takeIf { it.isNotEmpty() }

    fun isBatteryDoorbell(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isDoorbell == true && isBatteryCamera(cameraInfo)

    /** The zoom the live picture shows: the lens's optical zoom; a recording plays unzoomed (0). */
    fun getZoomValue(cameraInfo: CameraInfo?, isLive: Boolean): Int = if (isLive) cameraInfo?.opticalZoomValue ?: 0 else 0
    /** The camera's channels carry their own settings, so PTZ goes by the stream channel. */
    fun hasStreamChannelPtz(cameraInfo: CameraInfo?): Boolean = !cameraInfo?.multiChannelSettingProfile.isNullOrEmpty()

    /** The stream channel pans and tilts: its own settings offer the auto cruise. */
    fun supportPtzOnStreamChannel(cameraInfo: CameraInfo?, streamChannel: String): Boolean =
        cameraInfo?.multiChannelSettingProfile?.get(streamChannel)?.general?.dvcAutoCruise?.support?.toIntOrNull()?.let { it > 0 } == true

    /** The kind of pan and tilt the camera offers (its ptzFeature); 0 when it has none. */
    fun getPtzType(cameraInfo: CameraInfo?): Int = cameraInfo?.let { PtzFeatureUtils.getPtzType(it.ptzFeature) } ?: 0
    /** The second pet feeder, the one with a camera (device type PetFeeder2). */
    fun isPetFeeder2(cameraInfo: CameraInfo?): Boolean = "PetFeeder2".equals(cameraInfo?.deviceType, ignoreCase = true)

    /** The feeder takes a feeding asked for from the app (its setting feeding is supported). */
    fun supportsManualFeed(cameraInfo: CameraInfo?): Boolean = cameraInfo?.settingProfile?.general?.feeding?.support == "1"

    /** A camera whose PTZ does not depend on its ptzFeature: the ball of a gun-ball camera always turns. */
    fun hasFixedPtz(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isGunBall == true

    /** The camera has a channel of that stream name (a key of its multi-channel settings). */
    fun supportsChannelName(cameraInfo: CameraInfo?, channelName: String): Boolean =
        cameraInfo?.multiChannelSettingProfile?.containsKey(channelName) == true

    /** A screen camera that can make video calls (its one-touch call setting is supported). */
    fun supportsVideoCall(cameraInfo: CameraInfo?): Boolean = cameraInfo?.settingProfile?.general?.dvc_onetcall.supported()

    /** The light level of the light setting (0 off, 1 on, 2 auto); 0 when the camera tells none. */
    fun getLightLevel(cameraInfo: CameraInfo?): Int = getLightSetting(cameraInfo)?.value?.toIntOrNull() ?: 0

    /** The camera can be turned off and on from the app (its status setting is supported). */
    fun isSupportCameraSwitch(cameraInfo: CameraInfo?): Boolean = (cameraInfo?.settingProfile?.general?.status?.support ?: 0) > 0

    /** The light levels the camera offers, as the bits of its light setting's support (4: off, 2: on, 1: auto); 0 when it tells none. */
    fun getLightControlFeature(cameraInfo: CameraInfo?): Int = cameraInfo?.settingProfile?.general?.light?.support ?: 0

    /** Devices whose power-saving sleep gets no sleep cover on the live page; none is set apart yet. */
    fun isPowerSavingSleepExcluded(cameraInfo: CameraInfo?): Boolean = false

    /** The players overlap (one small over one big) for a camera that streams one merged picture. */
    fun checkCapability(cameraInfo: CameraInfo): Boolean = cameraInfo.isMergedCamera

    /** The device has two SIM slots (sim 1 and sim 2) that the app can switch between. */
    fun isSimSwitchSupported(cameraInfo: CameraInfo?): Boolean = cameraInfo?.hasSim1 == true && cameraInfo.hasSim2

    /** Switching SIM cards is offered: the device's settings tell the state of both slots. */
    fun isSimSwitchEnabled(cameraInfo: CameraInfo?): Boolean =
        cameraInfo?.settingProfile?.general?.let { it.dvc_sim1?.status.supported() && it.dvc_sim2?.status.supported() } == true

    /** The device's record names its SIM card (an ICCID). */
    fun hasSimInfo(cameraInfo: CameraInfo?): Boolean = cameraInfo?.simCardId?.isNotEmpty() == true

    /** The card in use is the external one (sim 1). */
    fun isExternalSim(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isSim1External == true

    /** The gun and ball follow each other (the linkage setting dvc_gblzoom is on). */
    fun isLinkageEnabled(cameraInfo: CameraInfo?): Boolean =
        "1" == cameraInfo?.settingProfile?.general?.dvc_gblzoom?.value || "on".equals(cameraInfo?.settingProfile?.general?.dvc_gblzoom?.value, ignoreCase = true)

    /** The gun and ball can be set to follow each other (the linkage setting dvc_gblzoom is supported). */
    fun isSupportLinkageZoom(cameraInfo: CameraInfo?): Boolean = (cameraInfo?.settingProfile?.general?.dvc_gblzoom?.support ?: 0) > 0

    /** The device reports a battery state (its record holds one). */
    fun hasBatteryStatus(cameraInfo: CameraInfo?): Boolean = cameraInfo != null && (cameraInfo.batteryStatus != 0 || cameraInfo.batteryPercent != 0)

    /**
     * The battery state in the device's record, also for a device that is not a battery camera, with
     * the time it was reported (now when it never reported one).
     */
    fun toBatteryInfo(cameraInfo: CameraInfo): DeviceBatteryInfo =
        DeviceBatteryInfo(cameraInfo.srcId, cameraInfo.batteryStatus, cameraInfo.batteryPercent,
            cameraInfo.batteryTime.takeIf { it > 0 } ?: System.currentTimeMillis())

    /** A feeder that gives a meal on request (the manual feeding the add-meal tab asks for). */
    fun isSupportAddMeal(cameraInfo: CameraInfo?): Boolean = supportsManualFeed(cameraInfo)

    /** Recordings can be played faster than real time (any camera but a private share's). */
    fun isSupportPlaybackSpeed(cameraInfo: CameraInfo?): Boolean = cameraInfo != null && !cameraInfo.isPrivateShare

    /** The camera keeps recordings to play back (on its SD card or in the cloud). */
    fun isPlaybackSupported(cameraInfo: CameraInfo?): Boolean = cameraInfo != null && (cameraInfo.isSupportSdcard || !cameraInfo.isPrivateShare)

    /** The 4G signal level the device last reported (setSignalLevel), null before it told one. */
    fun getG4SignalLevel(cameraInfo: CameraInfo?): Long? = cameraInfo?.srcId?.let { signalLevels[it.lowercase()] }

    /** A pet feeder that streams one merged picture of its lenses (it plays like a merged gun-ball camera). */
    fun isMergedPetFeeder(cameraInfo: CameraInfo?): Boolean = isPetFeeder(cameraInfo) && cameraInfo?.isMergedCamera == true

    /** The number of the device's SIM card as its record names it (its ICCID), null when none. */
    fun getSimCardNumber(cameraInfo: CameraInfo?): String? = getSimCardId(cameraInfo)

    /** A recorder (NVR) counts its live viewers in one total (Max_count), not per transport. */
    fun isNoLimitCamera(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isNVRDevice == true

    /** A low-power camera wakes slowly: its "tap to play again" prompt is kept when other messages are dropped. */
    fun keepsRefreshPlayMsg(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isLowPower == true

    /** SD card recordings can be played faster on cameras of the new SD card path. */
    fun isSupportSDCardPlaybackSpeed(cameraInfo: CameraInfo?): Boolean = (cameraInfo?.settingProfile?.general?.sdCard?.support ?: 0) != 0
    fun supportsPlaybackSpeed(cameraInfo: CameraInfo?): Boolean = isSupportSDCardPlaybackSpeed(cameraInfo)

    /** The power mode (dvc_perfmode) is not the power-saving one (2). */
    fun isPowerSavingModeOff(cameraInfo: CameraInfo?): Boolean =
        cameraInfo?.settingProfile?.general?.dvc_perfmode?.value?.toString()?.toIntOrNull() != 2

    /** The digital zoom's largest multiple (setting dvc_zoom_max_multiple). */
    fun getZoomSetting(data: CameraInfo?): SupportValue<String>? = data?.settingProfile?.general?.dvc_zoom_max_multiple

    /** The device shows a live picture of its own: not a recorder (NVR), whose channels are watched one by one. */
    fun isSupportLive(cameraInfo: CameraInfo): Boolean = !cameraInfo.isNVRDevice

    /** The channels of a multi-channel camera that carry their own settings; 0 for a one-channel camera. */
    fun getChannelCount(cameraInfo: CameraInfo?): Int = cameraInfo?.multiChannelSettingProfile?.size ?: 0

    /** The PTZ page names the channel it steers when there is more than one to choose from. */
    fun isChannelNameVisible(cameraInfo: CameraInfo?): Boolean = getChannelCount(cameraInfo) > 1

    /** The camera (and, when one is named, that stream channel) turns, so it can go back to its home position. */
    fun isResetSupported(cameraInfo: CameraInfo, streamChannel: String? = null): Boolean =
        cameraInfo.isSupportResetPtz() && (streamChannel == null || cameraInfo.isSupportChannelPtz(streamChannel))

    /** The PTZ rocker offers preset positions on this stream channel: the camera keeps presets and the channel turns. */
    fun isPtzPresetSupported(cameraInfo: CameraInfo, streamChannel: String): Boolean =
        cameraInfo.isSupportPtzPreset() && cameraInfo.isSupportChannelPtz(streamChannel)
}
