package app.devicemodel

import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.delay

/**
 * Asks the device for its battery after delayMillis (the time a woken device takes to answer): the
 * battery state its record holds, null for a device without a battery.
 */
suspend fun requestBatteryInfo(cameraInfo: CameraInfo, delayMillis: Long = 0L): DeviceBatteryInfo? {
    delay(delayMillis)
    return CameraCapabilityUtils.getDeviceBatteryInfo(cameraInfo, 1)
}
