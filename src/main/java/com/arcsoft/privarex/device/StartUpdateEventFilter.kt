/*
 * Narrows a stream of update infos to one device by wrapping each downstream collector in a
 * filtering collector.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow that passes on only the update infos whose source is [deviceId]. */
public class StartUpdateEventFilter(
  private val upstream: Flow<DeviceUpdateManager.DeviceStartUpdateInfo>,
  private val deviceId: String
) : Flow<DeviceUpdateManager.DeviceStartUpdateInfo> {

  override suspend fun collect(collector: FlowCollector<DeviceUpdateManager.DeviceStartUpdateInfo>) {
    // Each collect runs upstream anew, and items that do not match are dropped in order.
    upstream.collect(StartUpdateEventFilterCollector(collector, deviceId))
  }
}
