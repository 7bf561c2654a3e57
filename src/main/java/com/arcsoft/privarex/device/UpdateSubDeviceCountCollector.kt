/*
 * Forwards each String and Int pair to the listener's updateSubDeviceCount as two arguments, on
 * the main dispatcher.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class UpdateSubDeviceCountCollector(private val callBack: DeviceListener) :
    FlowCollector<Pair<String, Int>> {
    override suspend fun emit(value: Pair<String, Int>) {
        // emit waits for the callback, so updates reach the listener in flow order.
        withContext(Dispatchers.Main) {
            callBack.updateSubDeviceCount(value.first, value.second)
        }
    }
}
