package com.arcsoft.privarex.device

import bi.c1_2
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.withContext

/**
 * Forwards each service change unchanged to the callback on c1_2's dispatcher.
 */
suspend fun collectServiceChangeEvents(callBack: DeviceListener) =
    DeviceEventDispatcher.serviceChangeEvent.collect { event ->
        withContext(c1_2.c()) {
            callBack.serviceChange(event)
        }
    }
