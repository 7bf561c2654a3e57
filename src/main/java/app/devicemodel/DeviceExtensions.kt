package app.devicemodel

import com.privarex.devicecomponents.CameraInfo
import com.v2.settings.bean.SupportValue

// What the device screens ask of a device record, read from the record and its settings.

fun CameraInfo.isSupportWakeUpType(): Boolean = CameraCapabilityUtils.isSupportWakeUpType(this)

fun CameraInfo?.isSameDevice(srcId: String?): Boolean = CameraCapabilityUtils.isSameDevice(this, srcId)

val CameraInfo.isBatteryDevice: Boolean get() = CameraCapabilityUtils.isBatteryCamera(this)

val CameraInfo.isBatteryPowered: Boolean get() = CameraCapabilityUtils.isBatteryCamera(this)

/** Powered from the mains: no battery. */
val CameraInfo.isExternalPower: Boolean get() = !CameraCapabilityUtils.isBatteryCamera(this)

val CameraInfo.isLowPowerCamera: Boolean get() = isLowPower

val CameraInfo.isMultiChannelCamera: Boolean get() = CameraCapabilityUtils.isMultiChannel(this)

val CameraInfo.isRealChannel3MergedCamera: Boolean get() = isThreeChannelCameraVariant

/** Online and not asleep. */
val CameraInfo.isAwake: Boolean get() = isOnline && !isSleepOn

/** A sleeping low-power device that keeps its link to the cloud (web socket) open. */
fun CameraInfo.isSupportKeepAlive(): Boolean = isLowPower && isSupportWebsocket

/** A 4G-only device has no Wi-Fi. */
fun CameraInfo.isSupportWiFi(): Boolean = !isG4IOTCamera

/** A 4G device whose service comes with its SIM card. */
fun CameraInfo.cameraIsG4ServiceCard(): Boolean = isG4IOTCamera && (hasSim1 || hasSim2)

fun CameraInfo.cameraIMEISim1Support(): Boolean = hasSim1

/** The 4G signal level of a 4G device, null for others. */
val CameraInfo.mobile4GSignalLevel: String? get() = if (isG4IOTCamera) wifiLevel.toString() else null

val CameraInfo.mobile4GSignalStatusSim1: Boolean get() = hasSim1 && isSimCardReady

val CameraInfo.siren: SupportValue<String>? get() = CameraCapabilityUtils.getSirenSetting(this)

val CameraInfo.hasSimCard: Boolean get() = hasSim1 || hasSim2

/** Two SIM cards to switch between. */
val CameraInfo.supportsSimSwitch: Boolean get() = hasSim1 && hasSim2

/** The battery state in the device's record (CameraCapabilityUtils.getBatteryInfo), null without a battery. */
val CameraInfo.deviceBatteryInfo: com.privarex.devicebase.entity.DeviceBatteryInfo?
    get() = CameraCapabilityUtils.getBatteryInfo(this)

/**
 * The picture size a device takes in a video call (the phone camera's frames are transcoded to
 * it): VGA, what the screen devices show.
 */
fun CameraInfo.getVideoSize(): android.util.Size = android.util.Size(640, 480)

/** A four-channel low-power camera whose four lenses come as two merged streams (MultiPlayerConfig's Merged4To2ChannelLPCCamera). */
fun isMerged4To2ChannelLPCCamera(cameraInfo: CameraInfo?): Boolean = cameraInfo.isFourChannelLpcCam

/** A camera whose channels each tell how many PTZ presets they keep (dvc_preset_max_num). */
fun isChannelPresetLimited(cameraInfo: CameraInfo?): Boolean =
    cameraInfo?.multiChannelSettingProfile?.values?.any { (it?.general?.dvc_preset_max_num?.support ?: 0) > 0 } == true

/** The lens focus (f-number) setting of a PTZ camera, 1 when it is focused near. */
val CameraInfo.fNumber: SupportValue<Int>? get() = CameraCapabilityUtils.getFocusSetting(this)

/** The camera cruises its PTZ presets by itself (its auto-cruise setting is supported). */
fun CameraInfo.isSupportDvcAutoCruise(): Boolean = (settingProfile?.general?.dvcAutoCruise?.support?.toIntOrNull() ?: 0) > 0

/** isBatteryDevice in the call form that the multi-channel live view writes. */
@JvmName("isBatteryDeviceCall") fun CameraInfo.isBatteryDevice(): Boolean = isBatteryDevice

/** The gun-ball camera links the zoom of its gun and ball (setting dvc_gblzoom supported). */
val CameraInfo.isLinkageZoomSupported: Boolean get() = (settingProfile?.general?.dvc_gblzoom?.support ?: 0) > 0

/** The battery state in the device's record, in the call form of the multi-channel live view. */
fun CameraInfo.getBatteryInfo(): com.privarex.devicebase.entity.DeviceBatteryInfo? = CameraCapabilityUtils.getBatteryInfo(this)

/**
 * The light modes the camera offers, as the bits of its light setting's support (4: off, 2: on,
 * 1: auto); 0 when the camera tells none, and then all modes are offered.
 */
fun CameraInfo.getChannelFlags(): Int = settingProfile?.general?.light?.support ?: 0

/** The device's capability setting: whether it reports the settings the live view reads (temperature and humidity, zoom). */
val CameraInfo.capability: SupportValue<String>? get() = settingProfile?.general?.capability
fun CameraInfo.isCapability(capability: DeviceCapability): Boolean = CameraCapabilityUtils.hasCapability(this, capability)
