/*
 * Handles a service change for one camera by refreshing its service packages from the network,
 * then emitting the refreshed camera info on serviceChangeEvent.
 */
package com.arcsoft.privarex.device

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo

suspend inline fun serviceChange(cameraInfo: CameraInfo) {
    ServicePackageManager.refreshFromNetwork(
        arrayListOf(cameraInfo),
        AppSetting.USE_JUHUIYAN
    )
    DeviceEventDispatcher.serviceChangeEvent.emitBy(
        DeviceEventDispatcher.refreshCameraInfo(cameraInfo)
    )
}
