/*
 * Hands each pair of camera info and optional payload from a flow to a DeviceListener's
 * onLineDevice callback.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener

import kotlinx.coroutines.flow.FlowCollector

internal class OnLineEventCollector(val callBack: DeviceListener) :
    FlowCollector<Pair<CameraInfo, Any?>> {

    // Hands each event to the listener on the main thread
    override suspend fun emit(value: Pair<CameraInfo, Any?>) {
        // withContext suspends the emitter until the callback returns, so events reach the
        // listener one at a time, in order.
        return withContext(Dispatchers.Main) {
            callBack.onLineDevice(value.first, value.second)
        }
    }
}
