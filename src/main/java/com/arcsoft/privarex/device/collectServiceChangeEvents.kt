package com.arcsoft.privarex.device

import kotlinx.coroutines.Dispatchers
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.withContext

/**
 * Forwards each service change unchanged to the callback on the main dispatcher.
 */
suspend fun collectServiceChangeEvents(callBack: DeviceListener): Unit =
    DeviceEventDispatcher.serviceChangeEvent.collect { event ->
        withContext(Dispatchers.Main) {
            callBack.serviceChange(event)
        }
    }
