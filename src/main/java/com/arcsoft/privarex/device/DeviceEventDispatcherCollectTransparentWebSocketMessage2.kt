/*
 * Collects a camera-event flow and calls block once per element, with a DeviceTransparentMessage
 * derived from the payload and the element's string map.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.camera.CameraEventListener.CameraEvent
import com.privarex.common.entity.DeviceTransparentMessage
import com.v2.clhttpclient.utils.GsonUtils
import kotlinx.coroutines.flow.Flow

/**
 * Block is crossinline because it runs inside the lambda passed to collect, so it cannot return
 * non-locally from the caller.
 */
suspend inline fun Flow<Triple<CameraEvent, Any?, Map<String, String>>>.collectTransparentWebSocketMessage2(
    crossinline block: suspend (DeviceTransparentMessage?, Map<String, String>) -> Unit
) = this.collect {
    block(
        // the message body is parsed off the caller's dispatcher
        withContext(Dispatchers.IO) {
            it.second.let { any ->
                when (any) {
                    is String -> {
                        GsonUtils.c(any, DeviceTransparentMessage::class.java)
                    }
                    else -> {
                        // A non-String payload, null included, still calls block, just with a null
                        // message.
                        null
                    }
                }
            }
        },
        it.third
    )
}
