/*
 * Each call moves the wrapper to UPDATING, handing switchDeviceStatus its current status value,
 * cast to DeviceStatus?, as the status being replaced.
 */
package com.arcsoft.privarex.device

import com.arcsoft.privarex.device.DeviceEventDispatcher.DeviceStatusLiveDataWrapper
import app.devicemodel.DeviceStatus
import com.privarex.devicecomponents.CameraInfo
import com.v3.clsdk.model.XmppUpdateResponse

internal suspend fun jobUpdatingOnEmit(
    wrapper: DeviceStatusLiveDataWrapper,
    pair: Pair<CameraInfo, XmppUpdateResponse>
) {
    wrapper.switchDeviceStatus(
        wrapper.status.value as DeviceStatus?,
        DeviceStatus.UPDATING
    )
}
