/*
 * Reacts to each CameraInfo emission by logging the incoming and current srcId, then calling
 * updateBatteryInfo on the binder from the main dispatcher, so any emitted value triggers a
 * refresh.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BatteryInfoCollector(private val binder: DeviceCommonViewBinder) :
    FlowCollector<CameraInfo> {
    override suspend fun emit(value: CameraInfo) {
        Logger2.log(
            "DeviceCommonViewBinder",
            "DeviceCommonImageViewBinder#batteryInfoChangeEvent - updateBatteryInfo ${value.srcId}，current=${binder.cameraInfo.srcId}"
        )
        // emit suspends until the main-thread call returns, so the upstream producer waits for
        // each refresh before emitting again.
        withContext(Dispatchers.Main) {
            binder.updateBatteryInfo()
        }
    }
}
