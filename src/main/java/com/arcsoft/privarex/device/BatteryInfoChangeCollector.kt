/*
 * Forwards each CameraInfo from a flow to the listener's batteryStatusChange on the main
 * dispatcher, always passing null as the first and third arguments.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class BatteryInfoChangeCollector(private val callBack: DeviceListener) : FlowCollector<CameraInfo> {

    override suspend fun emit(value: CameraInfo) {
        withContext(Dispatchers.Main) {
            callBack.batteryStatusChange(null, value, null)
        }
    }
}
