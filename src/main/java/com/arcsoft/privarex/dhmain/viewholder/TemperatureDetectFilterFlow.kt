/*
 * Exposes a temperature flow whose collect wraps the caller's collector in a
 * TemperatureDetectFilterCollector, so pairs reach the caller only while the binder's tag check
 * passes.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlin.Pair

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class TemperatureDetectFilterFlow(private val upstream: Flow<@JvmSuppressWildcards Pair<String, String>>, private val binder: DeviceCommonViewBinder) :
  Flow<@JvmSuppressWildcards Pair<String, String>> {
  override suspend fun collect(collector: FlowCollector<Pair<String, String>>) {
    // Upstream is collected in the caller's coroutine, so cancelling that coroutine stops it.
    this.upstream.collect(TemperatureDetectFilterCollector(collector, binder))
  }
}
