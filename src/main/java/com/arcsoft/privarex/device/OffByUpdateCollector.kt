/*
 * Unpacks each String-Boolean pair from a flow into offByUpdate's two arguments, in pair order,
 * and calls it on the main dispatcher.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class OffByUpdateCollector(private val callBack: DeviceListener) : FlowCollector<Pair<String, Boolean>> {

    override suspend fun emit(value: Pair<String, Boolean>) {
        // The next value is not taken until this call returns.
        withContext(Dispatchers.Main) {
            callBack.offByUpdate(value.first, value.second)
        }
    }
}
