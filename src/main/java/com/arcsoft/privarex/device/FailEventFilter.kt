/*
 * Narrows a stream of id and number pairs to one device by wrapping each downstream collector in a
 * filtering collector.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow that passes on only the pairs whose first value is [deviceId]. */
public class FailEventFilter(
  private val upstream: Flow<Pair<String, Int>>,
  private val deviceId: String
) : Flow<Pair<String, Int>> {

  override suspend fun collect(collector: FlowCollector<Pair<String, Int>>) {
    // Each collect runs upstream anew.
    upstream.collect(FailEventFilterCollector(collector, deviceId))
  }
}
