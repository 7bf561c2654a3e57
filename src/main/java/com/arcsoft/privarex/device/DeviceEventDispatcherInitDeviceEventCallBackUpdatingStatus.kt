/*
 * Runs an update check only when isUpdating equals 0; other values do nothing.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo

suspend inline fun updatingStatus(isUpdating: Int, device: CameraInfo) {
    if (isUpdating == 0) {
        DeviceUpdateManager.checkUpdate(device, false)
    }
}
