/*
 * Forwards CameraInfo values to the downstream collector inside the same emit call, so the
 * upstream stays suspended until the downstream returns.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only events of the wrapper's device (or of any device when no id is set)
 * that do not belong to a channel.
 */
class TurnOffEventFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val device = value as CameraInfo
        if (wrapper.deviceId == null || device.srcId == wrapper.deviceId) {
            // channelNo is compared with zero, so -1 passes and 0 or above is dropped.
            if (device.channelNo < 0) {
                downstream.emit(value)
            }
        }
    }
}
