/*
 * Wraps a flow of string-keyed boolean pairs so each collection goes through
 * OffByUpdateEventFilterCollector, which filters by the wrapper's device id.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OffByUpdateEventFilter(
    private val upstream: Flow<Pair<String, Boolean>>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : Flow<Pair<String, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, Boolean>>) {
        upstream.collect(OffByUpdateEventFilterCollector(collector, wrapper))
    }
}
