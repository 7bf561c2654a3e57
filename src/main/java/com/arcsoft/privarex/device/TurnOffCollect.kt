/*
 * Passes each turn-off event to turnOffDevice on the main thread, finishing each call before
 * taking the next.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun turnOffCollect(callBack: DeviceListener) {
    DeviceEventDispatcher.turnOffEvent.collect {
        withContext(Dispatchers.Main) {
            callBack.turnOffDevice(it)
        }
    }
}
