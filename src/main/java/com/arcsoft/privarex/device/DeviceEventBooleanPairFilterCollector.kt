/*
 * Gate for device–Boolean pairs; only the pair's first element is inspected, so the Boolean itself
 * never affects whether an event passes.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only events of the wrapper's device (or of any device when no id is set)
 * that do not belong to a channel.
 */
class DeviceEventBooleanPairFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a Pair, or whose first item is not a CameraInfo, throws
        // ClassCastException.
        val pairValue = value as Pair<*, *>
        val device = pairValue.first as CameraInfo
        if (wrapper.deviceId == null || device.srcId == wrapper.deviceId) {
            if (device.channelNo < 0) {
                downstream.emit(value)
            }
        }
    }
}
