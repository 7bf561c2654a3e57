/*
 * Casts each value straight to CameraInfo and forwards it unchanged when both checks pass; a
 * dropped value is simply not emitted, with no error.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only events of the wrapper's device (or of any device when no id is set)
 * that do not belong to a channel.
 */
class DeviceEventFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val device = value as CameraInfo
        // For example, with deviceId "cam1", srcId "cam1" passes this check and "cam2" is dropped.
        if (wrapper.deviceId == null || device.srcId == wrapper.deviceId) {
            if (device.channelNo < 0) {
                downstream.emit(value)
            }
        }
    }
}
