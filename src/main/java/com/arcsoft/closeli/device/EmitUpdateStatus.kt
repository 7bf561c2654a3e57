/*
 * Publishes a device's current update status to the wrapper: the state is derived from the
 * camera's info when that info is found, and NO_UPDATE is emitted otherwise.
 */
package com.arcsoft.closeli.device

import com.arcsoft.closeli.utils.ex.convertUpdateState
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.privarex.devicecomponents.DeviceManager
import app.devicemodel.UpdateStatus

suspend fun emitUpdateStatus(deviceId: String, wrapper: DeviceUpdateManager.DeviceUpdateStatusLiveDataWrapper) {
    with(DeviceManager.getInstance().getCameraInfo(deviceId, Int.MIN_VALUE)) {
        if (this != null) {
            wrapper.status.emit(convertUpdateState())
        } else {
            wrapper.status.emit(UpdateStatus.NO_UPDATE)
        }
    }
}
