package com.arcsoft.privarex.device

import kotlinx.coroutines.Dispatchers
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.withContext

/**
 * Unpacks each removal triple into removeDevice's three arguments, on the main thread.
 */
suspend fun collectRemoveDeviceEvents(callBack: DeviceListener): Unit =
    DeviceEventDispatcher.removeDeviceEvent.collect { event ->
        withContext(Dispatchers.Main) {
            callBack.removeDevice(event.first, event.second, event.third)
        }
    }
