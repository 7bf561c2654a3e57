/*
 * Refreshes base-cloud permission for one camera found by id, unless the camera is unknown or
 * privately shared.
 */
package com.arcsoft.closeli.servicepackage

import com.privarex.devicecomponents.DeviceManager

internal fun updateBaseCloudOpenedSource(srcId: String) {

    // An unknown camera id ends the call with no refresh.
    val cameraInfo = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE) ?: return

    if (!cameraInfo.isPrivateShare) {
        ServicePackageManager.refreshBaseCloudAllow(mutableListOf(cameraInfo))
    }
}
