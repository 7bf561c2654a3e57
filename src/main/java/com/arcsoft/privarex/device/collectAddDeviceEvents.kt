package com.arcsoft.privarex.device

import kotlinx.coroutines.Dispatchers
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.withContext

// Passes every added device id to the callback on the main thread.
suspend fun collectAddDeviceEvents(callBack: DeviceListener): Unit =
    DeviceEventDispatcher.addDeviceEvent.collect { event ->
        withContext(Dispatchers.Main) {
            // Each callback finishes before the next event is collected, so callbacks arrive one
            // at a time in emission order.
            callBack.addDevice(event)
        }
    }
