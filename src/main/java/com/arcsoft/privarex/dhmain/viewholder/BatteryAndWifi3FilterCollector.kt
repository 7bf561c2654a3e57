/*
 * Filters (CameraInfo, String) events and forwards one downstream only when its camera matches the
 * binder's camera on both channelNo and srcId.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.privarex.devicecomponents.CameraInfo
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

import kotlin.Pair

class BatteryAndWifi3FilterCollector(private val downstream: FlowCollector<Pair<CameraInfo, String>>, private val binder: DeviceCommonViewBinder) : FlowCollector<Pair<CameraInfo, String>> {
  override suspend fun emit(value: Pair<CameraInfo, String>) {
    // Only pass on events for the camera this binder shows
    if (value.component1().channelNo == binder.cameraInfo.channelNo && value.component1().srcId == binder.cameraInfo.srcId) {
      // Downstream emit is awaited, so upstream waits for it; with an equal channelNo but a
      // different srcId, the event is dropped.
      this.downstream.emit(value)
    }
  }
}
