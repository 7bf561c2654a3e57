/*
 * Wraps a String flow so each collection passes through SrcIdFilterCollector, keeping only values
 * matching the binder's srcId while checkTag holds.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class SrcIdFilterFlow(
    private val source: Flow<String>,
    private val binder: DeviceCommonViewBinder,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Every collect call builds a new filter around the given collector.
        source.collect(SrcIdFilterCollector(collector, binder))
    }
}
