package com.arcsoft.privarex.dhmain.viewholder

import com.v2.clhttpclient.api.model.DeviceFaceInfoList

import kotlin.Pair

class FaceEventFilterCollector(
  private val downstream: ei.FlowCollector<dh.Pair<String, List<DeviceFaceInfoList.FacePicInfo>>>, private val binder: DeviceCommonViewBinder
) : ei.FlowCollector<dh.Pair<String, List<DeviceFaceInfoList.FacePicInfo>>> {
  override suspend fun emit(value: Pair<String, List<DeviceFaceInfoList.FacePicInfo>>) {
    // A value goes downstream only when checkTag() passes. Otherwise it is dropped with no signal.
    if (binder.checkTag()) {
      this.downstream.emit(value)
    }
  }
}
