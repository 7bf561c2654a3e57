/*
 * Relays each camera-update pair from the dispatcher's flow to the listener, one event at a time,
 * on the main dispatcher.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.Dispatchers
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.withContext

suspend fun collectUpdatingCameraEvents(callBack: DeviceListener): Unit =
    DeviceEventDispatcher.updatingCameraEvent.collect { event ->
        withContext(Dispatchers.Main) {
            // Splits the pair into updatingCamera's two arguments.
            callBack.updatingCamera(event.first, event.second)
        }
    }
