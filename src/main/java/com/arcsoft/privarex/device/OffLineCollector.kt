/*
 * Unpacks each CameraInfo-Boolean pair into offLineDevice's two arguments and calls it on the main
 * dispatcher.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class OffLineCollector(private val callBack: DeviceListener) : FlowCollector<Pair<CameraInfo, Boolean>> {

    override suspend fun emit(value: Pair<CameraInfo, Boolean>) {
        // Switching to Main keeps the emitting coroutine suspended until the callback finishes.
        withContext(Dispatchers.Main) {
            callBack.offLineDevice(value.first, value.second)
        }
    }
}
