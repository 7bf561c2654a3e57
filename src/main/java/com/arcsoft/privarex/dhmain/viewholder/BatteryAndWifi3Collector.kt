/*
 * Acts as the terminal collector for (CameraInfo, String) events: each emission logs the binder's
 * camera name and then refreshes the binder's signal level.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

import kotlin.Pair

class BatteryAndWifi3Collector(private val binder: DeviceCommonViewBinder) : FlowCollector<Pair<CameraInfo, String>> {
  override suspend fun emit(value: Pair<CameraInfo, String>) {
    Logger2.log("DeviceCommonViewBinder", "DeviceCommonImageViewBinder#wifiInfoChangeEvent - updateWifiLevel ${binder.cameraInfo.name}")
    // The update runs on Dispatchers.Main, and emit suspends until it finishes; the emitted pair
    // itself is not read.
    withContext(Dispatchers.Main) {
      binder.updateSignalLevel()
    }
  }
}
