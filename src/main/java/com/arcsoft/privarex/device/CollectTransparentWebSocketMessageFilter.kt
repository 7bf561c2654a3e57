/*
 * Passes on, unchanged and in upstream order, only those upstream triples whose event is
 * Xmpp4353Msg; every other camera event is dropped.
 */
package com.arcsoft.privarex.device

import app.camera.CameraEventListener.CameraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤出透传ws消息
 */
class CollectTransparentWebSocketMessageFilter(
    private val upstream: Flow<Triple<CameraEvent, Any?, Map<String, String>>>
) :
    Flow<Triple<CameraEvent, Any?, Map<String, String>>> {
    override suspend fun collect(collector: FlowCollector<Triple<CameraEvent, Any?, Map<String, String>>>) {
        upstream.collect {
            // Only this event kind reaches the downstream collector.
            if (it.first == CameraEvent.Xmpp4353Msg) {
                collector.emit(it)
            }
        }
    }
}
