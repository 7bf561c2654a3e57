/*
 * Wraps an upstream flow of camera event triples so that each collection routes values through
 * CameraMessageEventFilterCollector, which forwards only those the wrapper accepts for its device.
 */
package com.arcsoft.privarex.device

import app.camera.CameraEventListener

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CameraMessageEventFilter(
    private val upstream: Flow<Triple<CameraEventListener.CameraEvent, Any, Map<String, String>>>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : Flow<Triple<CameraEventListener.CameraEvent, Any, Map<String, String>>> {
    override suspend fun collect(collector: FlowCollector<Triple<CameraEventListener.CameraEvent, Any, Map<String, String>>>) {
        // Each collect call builds a new filtering collector around the caller's collector, so
        // nothing carries over between collections.
        upstream.collect(CameraMessageEventFilterCollector(collector, wrapper))
    }
}
