/*
 * Applies the camera-matching filter as a cold flow: each collect call creates a fresh
 * BatteryAndWifi3FilterCollector around the caller's collector and collects upstream through it.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo

import kotlin.Pair

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BatteryAndWifi3FilterFlow(private val upstream: Flow<@JvmSuppressWildcards Pair<CameraInfo, String>>, private val binder: DeviceCommonViewBinder) :
  Flow<@JvmSuppressWildcards Pair<CameraInfo, String>> {
  override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, String>>) {
    // No state is kept between collections, so every collector gets its own filter.
    this.upstream.collect(BatteryAndWifi3FilterCollector(collector, binder))
  }
}
