/*
 * Forwards device-list changes, a camera list paired with an optional source, to the listener's
 * notifyDeviceChange on the main dispatcher, logging each one first.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class NotifyDeviceChangeEventCollector(private val callBack: DeviceListener) :
    FlowCollector<Pair<List<CameraInfo>, CameraListSource?>> {
    override suspend fun emit(value: Pair<List<CameraInfo>, CameraListSource?>) {
        // The log runs on the collecting coroutine's own context, before the switch to the main
        // dispatcher.
        Logger2.log("DeviceEventDispatcher", "DeviceEventDispatcher#collectAllEvent- notifyDeviceChangeEvent")
        withContext(Dispatchers.Main) {
            // The pair is split into list and source, and a null source is passed on as is.
            callBack.notifyDeviceChange(value.first, value.second)
        }
    }
}
