/*
 * Adds the binder's tag gate to an update-info flow: each collect creates an
 * UpdateInfoFilterCollector around the caller's collector and collects upstream through it.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.v2.clhttpclient.api.model.DeviceUpdateInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class UpdateInfoFilterFlow(private val upstream: Flow<@JvmSuppressWildcards DeviceUpdateInfo>, private val binder: DeviceCommonViewBinder) :
  Flow<@JvmSuppressWildcards DeviceUpdateInfo> {
  override suspend fun collect(collector: FlowCollector<DeviceUpdateInfo>) {
    // Upstream runs in the caller's coroutine, so cancelling that collection also stops this one.
    this.upstream.collect(UpdateInfoFilterCollector(collector, binder))
  }
}
