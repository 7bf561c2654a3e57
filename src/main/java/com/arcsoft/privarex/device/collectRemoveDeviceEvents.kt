package com.arcsoft.privarex.device

import bi.c1_2
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.withContext

/**
 * Unpacks each removal triple into removeDevice's three arguments, on the dispatcher from c1_2.
 */
suspend fun collectRemoveDeviceEvents(callBack: DeviceListener) =
    DeviceEventDispatcher.removeDeviceEvent.collect { event ->
        withContext(c1_2.c()) {
            callBack.removeDevice(event.first, event.second, event.third)
        }
    }
