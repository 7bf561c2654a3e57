/*
 * Settles a device's status after an off-by-update event. It looks up the camera for the wrapper's
 * deviceId and switches the wrapper to ONLINE if that camera reports itself online, otherwise to
 * OFF_BY_UPDATE.
 */
package com.arcsoft.privarex.device

import com.arcsoft.privarex.device.DeviceEventDispatcher.DeviceStatusLiveDataWrapper
import app.devicemodel.DeviceStatus
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2

internal suspend fun jobOffByUpdateHandler(
    wrapper: DeviceStatusLiveDataWrapper,
    pair: Pair<String, Boolean>
) {
    Logger2.d("DeviceStatusLiveDataWrapper", "DeviceStatusLiveDataWrapper- emit offByUpdateEvent")
    // cameraInfo is null whenever deviceId is null, because the lookup is skipped.
    val cameraInfo =
        wrapper.deviceId?.let{
            DeviceManager.getInstance().getCameraInfo(
                it, Int.MIN_VALUE
            )
        }

    when {
        wrapper.deviceId != null && cameraInfo != null && cameraInfo.isOnline -> {
            wrapper.switchDeviceStatus(
                wrapper.status.value as DeviceStatus?,
                DeviceStatus.ONLINE
            )
        }
        else -> {
            // Reached for a null deviceId, a missing camera, or a camera that is not online.
            wrapper.switchDeviceStatus(
                wrapper.status.value as DeviceStatus?,
                DeviceStatus.OFF_BY_UPDATE
            )
        }
    }
}
