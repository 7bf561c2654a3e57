/*
 * Forwards temperature pairs downstream only when binder.checkTag() is true at the moment of
 * emission; otherwise the pair is dropped without being buffered.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder
import kotlin.Pair


class TemperatureDetectFilterCollector(private val downstream: FlowCollector<Pair<String, String>>, private val binder: DeviceCommonViewBinder) :
  FlowCollector<Pair<String, String>> {
  override suspend fun emit(value: Pair<String, String>) {
    if (binder.checkTag()) {
      this.downstream.emit(value)
    }
  }
}
