/*
 * Gates face events: each emission is passed downstream only while binder.checkTag() returns true,
 * and is dropped otherwise; the event value is not inspected.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.v2.clhttpclient.api.model.DeviceFaceInfoList
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

import kotlin.Pair

class FaceEventFilterCollector(
  private val downstream: FlowCollector<Pair<String, List<DeviceFaceInfoList.FacePicInfo>>>, private val binder: DeviceCommonViewBinder
) : FlowCollector<Pair<String, List<DeviceFaceInfoList.FacePicInfo>>> {
  override suspend fun emit(value: Pair<String, List<DeviceFaceInfoList.FacePicInfo>>) {
    // The check runs again for every event, so its result can change during one collection.
    if (binder.checkTag()) {
      this.downstream.emit(value)
    }
  }
}
