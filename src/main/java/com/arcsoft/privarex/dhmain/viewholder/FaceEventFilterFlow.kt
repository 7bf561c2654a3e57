/*
 * Wraps an upstream face-event flow: collecting it routes every emission through a
 * FaceEventFilterCollector bound to the binder, which forwards events only while the tag check
 * passes.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.v2.clhttpclient.api.model.DeviceFaceInfoList

import kotlin.Pair

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class FaceEventFilterFlow(
  private val upstream: Flow<@JvmSuppressWildcards Pair<String, List<DeviceFaceInfoList.FacePicInfo>>>,
  private val binder: DeviceCommonViewBinder
) : Flow<@JvmSuppressWildcards Pair<String, List<DeviceFaceInfoList.FacePicInfo>>> {
  override suspend fun collect(collector: FlowCollector<Pair<String, List<DeviceFaceInfoList.FacePicInfo>>>) {
    // A new filter collector is built on each collect, so separate collectors never share one.
    this.upstream.collect(FaceEventFilterCollector(collector, binder))
  }
}
