/*
 * Acts as a cold Flow of CameraInfo: on each collect it wraps the caller's collector, together
 * with the binder, in a WifiChannelSrcIdFilterCollector, and collects upstream through that
 * wrapper.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BatteryAndWifi2FilterFlow(private val upstream: Flow<@JvmSuppressWildcards CameraInfo>, private val binder: DeviceCommonViewBinder) :
  Flow<@JvmSuppressWildcards CameraInfo> {
  override suspend fun collect(collector: FlowCollector<CameraInfo>) {
    // A new wrapper is built for every collect call.
    this.upstream.collect(WifiChannelSrcIdFilterCollector(collector, binder))
  }
}
