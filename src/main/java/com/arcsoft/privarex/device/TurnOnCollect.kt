/*
 * Forwards each turn-on event to the listener's turnOnDevice, switching to the main thread for
 * every call.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun turnOnCollect(callBack: DeviceListener) {
    DeviceEventDispatcher.turnOnEvent.collect {
        withContext(Dispatchers.Main) {
            callBack.turnOnDevice(it)
        }
    }
}
