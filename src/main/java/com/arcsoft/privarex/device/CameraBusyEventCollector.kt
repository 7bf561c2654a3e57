/*
 * Forwards each CameraInfo from a flow to the listener's isCameraBusy callback on the main
 * dispatcher.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class CameraBusyEventCollector(private val callBack: DeviceListener) : FlowCollector<CameraInfo> {
    override suspend fun emit(value: CameraInfo) {
        // emit returns only after the callback finishes, so values reach the listener one at a
        // time and in order.
        withContext(Dispatchers.Main) {
            callBack.isCameraBusy(value)
        }
    }
}
