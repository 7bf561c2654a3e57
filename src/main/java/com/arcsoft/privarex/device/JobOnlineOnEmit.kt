/*
 * Each call moves the wrapper to ONLINE, handing switchDeviceStatus its current status value, cast
 * to DeviceStatus?, as the status being replaced.
 */
package com.arcsoft.privarex.device

import com.arcsoft.privarex.device.DeviceEventDispatcher.DeviceStatusLiveDataWrapper
import app.devicemodel.DeviceStatus
import com.privarex.devicecomponents.CameraInfo

internal suspend fun jobOnlineOnEmit(
    wrapper: DeviceStatusLiveDataWrapper,
    pair: Pair<CameraInfo, Any?>
) {
    wrapper.switchDeviceStatus(
        wrapper.status.value as DeviceStatus?,
        DeviceStatus.ONLINE
    )
}
