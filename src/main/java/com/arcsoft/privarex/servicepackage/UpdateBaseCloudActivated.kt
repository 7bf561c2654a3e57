/*
 * Looks up one camera by id and refreshes its base cloud allowance, skipping unknown and
 * private-share cameras.
 */
package com.arcsoft.privarex.servicepackage

import com.privarex.devicecomponents.DeviceManager

suspend fun ServicePackageManager.updateBaseCloudActivated(srcId: String) {
    val ci = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)
    if (ci != null && !ci.isPrivateShare) {
        refreshBaseCloudAllow(mutableListOf(ci))
    }
}
