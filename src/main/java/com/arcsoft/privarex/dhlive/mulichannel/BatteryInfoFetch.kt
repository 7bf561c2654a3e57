/*
 * Suspending helper that passes the controller's camera info to CameraCapabilityUtils and returns
 * its battery info, or null if it gives none.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import com.privarex.devicebase.entity.DeviceBatteryInfo
import app.devicemodel.CameraCapabilityUtils

internal class BatteryInfoFetch(
    private val controller: MultiChannelPlayerController,
) {
    suspend operator fun invoke(): DeviceBatteryInfo? =
        CameraCapabilityUtils.getBatteryInfo(controller.mCameraInfo)
}
