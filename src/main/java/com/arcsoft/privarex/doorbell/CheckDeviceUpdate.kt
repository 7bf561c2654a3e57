/*
 * Delegates the update check for the given camera to DeviceUpdateManager, suspending until that
 * call returns.
 */
package com.arcsoft.privarex.doorbell

import com.arcsoft.privarex.device.DeviceUpdateManager
import com.privarex.devicecomponents.CameraInfo

internal suspend fun DoorbellCallActivity.checkDeviceUpdate(cameraInfo: CameraInfo) {
    DeviceUpdateManager.checkUpdate(cameraInfo)
}
