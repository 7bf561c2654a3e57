package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.FlowCollector

class OffByUpdateEventFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : FlowCollector<T> {
    /**
     * Here the device id is the Pair's String key itself, compared by equals; the Boolean is
     * ignored.
     */
    override suspend fun emit(value: T) {
        // Without a device id every event passes; otherwise only those keyed by that device
        if (wrapper.deviceId == null || (value as Pair<String, *>).component1() == wrapper.deviceId) {
            downstream.emit(value)
        }
    }
}
