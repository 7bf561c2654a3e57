/*
 * Runs an update check for one camera, passing false as checkUpdate's second argument.
 */
package com.arcsoft.closeli.device

import com.arcsoft.privarex.device.DeviceUpdateManager

import com.privarex.devicecomponents.CameraInfo

suspend fun checkUpdateAfterCompletion(cameraInfo: CameraInfo) {
    DeviceUpdateManager.checkUpdate(cameraInfo, false)
}
