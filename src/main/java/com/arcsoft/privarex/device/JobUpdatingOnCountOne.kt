/*
 * Switches the wrapper to UPDATING, but only when the count in the pair equals one.
 */
package com.arcsoft.privarex.device

import com.arcsoft.privarex.device.DeviceEventDispatcher.DeviceStatusLiveDataWrapper
import app.devicemodel.DeviceStatus
import com.privarex.devicecomponents.CameraInfo

internal suspend fun jobUpdatingOnCountOne(
    wrapper: DeviceStatusLiveDataWrapper,
    pair: Pair<CameraInfo, Int>
) {
    // Any other count, such as 0 or 2, returns without a status change.
    if (pair.second == 1) {
        wrapper.switchDeviceStatus(
            wrapper.status.value as DeviceStatus?,
            DeviceStatus.UPDATING
        )
    }
}
