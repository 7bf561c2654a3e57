/*
 * Turns a listener into the collector that collectCameraMessageEvent attaches to the dispatcher's
 * camera message flow.
 */
package com.arcsoft.privarex.device

import app.camera.CameraEventListener
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

// Forwards camera messages to the listener on the main thread.
internal class CameraMessageCollector(private val callBack: DeviceListener): FlowCollector<Triple<CameraEventListener.CameraEvent, Any, MutableMap<String, String>>> {
    /**
     * withContext suspends until the callback returns, so the next triple waits until this one is
     * handled.
     */
    override suspend fun emit(value: Triple<CameraEventListener.CameraEvent, Any, MutableMap<String, String>>) =
        withContext(Dispatchers.Main){
            callBack.onCameraMessage(value.first, value.second, value.third)
        }
}
