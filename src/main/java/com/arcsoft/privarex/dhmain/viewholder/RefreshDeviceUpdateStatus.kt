package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.privarex.device.DeviceUpdateManager
import com.privarex.devicecomponents.CameraInfo

/**
 * Refresh device update status.
 *
 * @param cameraInfo Device info.
 */
suspend fun refreshDeviceUpdateStatus(cameraInfo: CameraInfo) {
    // Only the device's srcId is passed on.
    DeviceUpdateManager.refreshUpdateStatus(cameraInfo.srcId)
}
