/*
 * Keeps only the device ids equal to one id, using a new filtering collector for each collect
 * call.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow that passes on only the device ids equal to [deviceId]. */
public class TimeoutEventFilter(
  private val upstream: Flow<String>,
  private val deviceId: String
) : Flow<String> {

  override suspend fun collect(collector: FlowCollector<String>) {
    upstream.collect(TimeoutEventFilterCollector(collector, deviceId))
  }
}
