/*
 * Forwards a value downstream only when the wrapper has no device id or its filterDeviceMessage
 * accepts the value for that id; other values are dropped silently.
 */
package com.arcsoft.privarex.device

import app.camera.CameraEventListener

import kotlinx.coroutines.flow.FlowCollector

class CameraMessageEventFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : FlowCollector<T> {
    /**
     * The value is cast to a camera event triple before filtering, so a value of any other type
     * makes the cast throw.
     */
    override suspend fun emit(value: T) {
        // Without a device id every message passes; otherwise the wrapper decides
        if (wrapper.deviceId == null || wrapper.filterDeviceMessage(
                value as Triple<CameraEventListener.CameraEvent, Any, Map<String, String>>,
                wrapper.deviceId
            )
        ) {
            // Emission runs in the upstream's coroutine, so a slow downstream suspends the
            // upstream too.
            downstream.emit(value)
        }
    }
}
