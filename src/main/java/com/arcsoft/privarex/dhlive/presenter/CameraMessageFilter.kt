/*
 * Wraps a flow of camera event triples and passes on only those whose event is CameraMessage,
 * unchanged and in upstream order.
 */
package com.arcsoft.privarex.dhlive.presenter

import app.camera.CameraEventListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CameraMessageFilter(
    private val upstream: Flow<Triple<CameraEventListener.CameraEvent, Any?, Map<String, String>>>
) : Flow<Triple<CameraEventListener.CameraEvent, Any?, Map<String, String>>> {

    override suspend fun collect(collector: FlowCollector<Triple<CameraEventListener.CameraEvent, Any?, Map<String, String>>>) {
        // Nothing runs until a collector calls collect, and each other event is dropped without
        // notice.
        upstream.collect { value ->
            if (value.first == CameraEventListener.CameraEvent.CameraMessage) collector.emit(value)
        }
    }
}
