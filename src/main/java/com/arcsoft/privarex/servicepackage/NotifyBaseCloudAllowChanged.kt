/*
 * Refreshes base cloud allowance for one camera looked up by id, skipping unknown and
 * private-share cameras.
 */
package com.arcsoft.privarex.servicepackage

import com.privarex.devicecomponents.DeviceManager

private suspend fun ServicePackageManager.notifyBaseCloudAllowChanged(srcId: String) {
    val ci = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)
    if (ci != null && !ci.isPrivateShare) {
        refreshBaseCloudAllow(mutableListOf(ci))
    }
}
