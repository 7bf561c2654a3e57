/*
 * Acts as the terminal collector for face events: each emission makes the binder refresh the given
 * face item views, without reading the emitted key or list.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.widget.DeviceFaceItemView
import com.v2.clhttpclient.api.model.DeviceFaceInfoList
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

import kotlin.Pair

class FaceEventCollector(private val binder: DeviceCommonViewBinder, private val faceViews: Array<DeviceFaceItemView?>) :
  FlowCollector<Pair<String, List<DeviceFaceInfoList.FacePicInfo>>> {
  override suspend fun emit(value: Pair<String, List<DeviceFaceInfoList.FacePicInfo>>) {
    // No dispatcher switch happens here, so this runs on the collecting coroutine's context.
    binder.refreshFaceInfo(faceViews)
  }
}
