/*
 * Forwards each error value from a flow to the listener's addDeviceError, with the call made on
 * the main dispatcher.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class AddDeviceErrorEventCollector(
    private val callBack: DeviceListener
) : FlowCollector<JSONObject?> {
    /**
     * A null value is handed to the listener unchanged.
     */
    override suspend fun emit(value: JSONObject?) {
        // emit does not return until the callback finishes, so the next value waits for this one.
        withContext(Dispatchers.Main) {
            callBack.addDeviceError(value)
        }
    }
}
