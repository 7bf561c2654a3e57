/*
 * Fetches the camera's battery info, passing MAX_RETRYNUMBER, and stores it only when the camera's
 * capabilities say it should be saved.
 */
package com.arcsoft.privarex.doorbell

import app.devicemodel.CameraCapabilityUtils
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo

internal suspend fun DoorbellCallActivity.refreshBatteryStatus(cameraInfo: CameraInfo) {
    // A null result ends the refresh without saving anything.
    val info: DeviceBatteryInfo = CameraCapabilityUtils.getDeviceBatteryInfo(cameraInfo, MAX_RETRYNUMBER) ?: return
    if (CameraCapabilityUtils.shouldSaveBatteryInfo(cameraInfo)) {
        CameraCapabilityUtils.saveBatteryInfo(cameraInfo, info)
    }
}
