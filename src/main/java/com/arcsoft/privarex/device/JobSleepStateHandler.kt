/*
 * Maps doorbell sleep events onto the wrapper's status. DoorbellSleepOn switches it to SLEEP and
 * DoorbellSleepOff back to ONLINE, each passing the current status value as the previous one.
 */
package com.arcsoft.privarex.device

import com.arcsoft.privarex.device.DeviceEventDispatcher.DeviceStatusLiveDataWrapper
import app.camera.CameraEventListener.CameraEvent
import app.devicemodel.DeviceStatus

internal suspend fun jobSleepStateHandler(
    wrapper: DeviceStatusLiveDataWrapper,
    messageData: Triple<CameraEvent?, Any?, Map<String, String>>
) {
    // A null event or any other CameraEvent falls to the empty else branch and leaves the status
    // untouched.
    when (messageData.first) {
        CameraEvent.DoorbellSleepOn -> {
            wrapper.switchDeviceStatus(
                wrapper.status.value as DeviceStatus?,
                DeviceStatus.SLEEP
            )
        }
        CameraEvent.DoorbellSleepOff -> {
            wrapper.switchDeviceStatus(
                wrapper.status.value as DeviceStatus?,
                DeviceStatus.ONLINE
            )
        }
        else -> { }
    }
}
