/*
 * Forwards each Long from a flow to the listener's getCameraListError on the main dispatcher.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class GetCameraListErrorCollector(private val callBack: DeviceListener) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        // The emitting coroutine stays suspended here until the listener returns.
        withContext(Dispatchers.Main) {
            callBack.getCameraListError(value)
        }
    }
}
