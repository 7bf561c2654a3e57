/*
 * Wraps an Int flow so each upstream value passes through DeviceStatusFilterCollector, which
 * forwards only non-negative values downstream.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceStatusFilter(
    private val upstream: Flow<Int>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(
            DeviceStatusFilterCollector(
                collector
            )
        )
    }
}
