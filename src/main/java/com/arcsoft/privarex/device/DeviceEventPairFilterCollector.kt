/*
 * Casts each value to a Pair whose first item is a CameraInfo, so any other shape throws
 * ClassCastException before any check runs.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only events of the wrapper's device (or of any device when no id is set)
 * that do not belong to a channel.
 */
class DeviceEventPairFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val pairValue = value as Pair<*, *>
        val device = pairValue.first as CameraInfo
        // deviceId is read from the wrapper at every emit, not captured once.
        if (wrapper.deviceId == null || device.srcId == wrapper.deviceId) {
            // With a matching or null id, channelNo -1 passes and channelNo 0 is dropped.
            if (device.channelNo < 0) {
                downstream.emit(value)
            }
        }
    }
}
