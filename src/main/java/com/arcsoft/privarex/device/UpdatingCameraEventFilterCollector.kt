package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo

import kotlinx.coroutines.flow.FlowCollector

class UpdatingCameraEventFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : FlowCollector<T> {
    /**
     * Requires T to be a Pair with a CameraInfo first element; the cast is never made while
     * deviceId is null.
     */
    override suspend fun emit(value: T) {
        // Without a device id every event passes; otherwise only those whose source is that device
        if (wrapper.deviceId == null || (value as Pair<CameraInfo, *>).component1().srcId == wrapper.deviceId) {
            downstream.emit(value)
        }
    }
}
