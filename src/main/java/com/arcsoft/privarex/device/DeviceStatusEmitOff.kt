/*
 * Logs the device's name and srcId under the wrapper's tag, then calls switchDeviceStatus with the
 * wrapper's current status value and OFF.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import app.devicemodel.DeviceStatus

internal fun DeviceEventDispatcher.DeviceStatusLiveDataWrapper.emitOff(device: CameraInfo) {
    Logger2.log(
        "DeviceStatusLiveDataWrapper",
        "DeviceStatusLiveDataWrapper- emit off for " + device.name + "-" + device.srcId
    )

    switchDeviceStatus(status.value, DeviceStatus.OFF)
}
