package com.arcsoft.closeli.device

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the events that belong to the given device.
class CompleteEventFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val deviceId: String
) : FlowCollector<T> {
    /**
     * An event's value is a device id, and only an exact match is forwarded.
     */
    override suspend fun emit(value: T) {
        if (value == deviceId) {
            downstream.emit(value)
        }
    }
}
