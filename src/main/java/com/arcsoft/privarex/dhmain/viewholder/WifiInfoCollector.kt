/*
 * On each CameraInfo emission, logs the binder's camera name and calls updateSignalLevel on the
 * binder from the main dispatcher.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class WifiInfoCollector(private val binder: DeviceCommonViewBinder) :
    FlowCollector<CameraInfo> {
    override suspend fun emit(value: CameraInfo) {
        // The log uses the binder's cameraInfo name, not the emitted value's, and no filtering
        // happens here.
        Logger2.log(
            "DeviceCommonViewBinder",
            "DeviceCommonImageViewBinder#wifiInfoChangeEvent - updateWifiLevel ${binder.cameraInfo.name}"
        )
        // emit suspends until updateSignalLevel returns on the main thread, holding back the
        // upstream producer meanwhile.
        withContext(Dispatchers.Main) {
            binder.updateSignalLevel()
        }
    }
}
