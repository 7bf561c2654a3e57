/*
 * Wraps a flow of string–number pairs so that each collection sends every pair through a collector
 * that filters on one view binder.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter2(
    private val upstream: Flow<Pair<String, Int>>,
    private val binder: DeviceCommonViewBinder
) : Flow<Pair<String, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, Int>>) {
        // A fresh filtering collector is made for each collect call, so no state is shared between
        // collections.
        upstream.collect(BindUpdateInfoFilter2Collector(collector, binder))
    }
}
