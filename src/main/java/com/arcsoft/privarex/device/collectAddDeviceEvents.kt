package com.arcsoft.privarex.device

import bi.c1_2
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.withContext

// Passes every added device id to the callback on the dispatcher from c1_2.
suspend fun collectAddDeviceEvents(callBack: DeviceListener) =
    DeviceEventDispatcher.addDeviceEvent.collect { event ->
        withContext(c1_2.c()) {
            // Each callback finishes before the next event is collected, so callbacks arrive one
            // at a time in emission order.
            callBack.addDevice(event)
        }
    }
