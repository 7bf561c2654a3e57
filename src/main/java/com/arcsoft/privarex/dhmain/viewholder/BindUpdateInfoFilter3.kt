/*
 * Wraps a flow of id strings so that each collection passes them through a collector that filters
 * on one view binder.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter3(
    private val upstream: Flow<String>,
    private val binder: DeviceCommonViewBinder
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call gets its own filtering collector around the downstream one.
        upstream.collect(BindUpdateInfoFilter3Collector(collector, binder))
    }
}
