/*
 * Reports each Wi-Fi info change to wifiSignalChange on the main thread.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun wifiInfoChangeCollect(callBack: DeviceListener) {
    DeviceEventDispatcher.wifiInfoChangeEvent.collect {
        withContext(Dispatchers.Main) {
            // Only the event is passed; the second argument is always null.
            callBack.wifiSignalChange(it, null)
        }
    }
}
