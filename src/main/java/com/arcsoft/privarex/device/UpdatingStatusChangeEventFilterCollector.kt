package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo

import kotlinx.coroutines.flow.FlowCollector

class UpdatingStatusChangeEventFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : FlowCollector<T> {
    /**
     * Once deviceId is set, T must be a Pair with a CameraInfo first element, or the cast throws.
     */
    override suspend fun emit(value: T) {
        // Without a device id every event passes; otherwise only those whose source is that device
        if (wrapper.deviceId == null || (value as Pair<CameraInfo, *>).component1().srcId == wrapper.deviceId) {
            downstream.emit(value)
        }
    }
}
