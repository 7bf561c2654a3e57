/*
 * Passes each DeviceUpdateInfo downstream only if binder.checkTag() is true when the item arrives;
 * items that fail the check are dropped, not held back.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.v2.clhttpclient.api.model.DeviceUpdateInfo
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class UpdateInfoFilterCollector(
  private val downstream: FlowCollector<@JvmSuppressWildcards DeviceUpdateInfo>, private val binder: DeviceCommonViewBinder
) : FlowCollector<@JvmSuppressWildcards DeviceUpdateInfo> {
  override suspend fun emit(value: DeviceUpdateInfo) {
    if (binder.checkTag()) {
      // Downstream emit is awaited, so upstream is suspended until it returns.
      this.downstream.emit(value)
    }
  }
}
