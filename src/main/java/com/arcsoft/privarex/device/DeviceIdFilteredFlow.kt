/*
 * Filters an upstream string flow down to values equal to one device ID. Each collect call
 * collects upstream again, through a fresh DeviceIdFilteredCollector.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceIdFilteredFlow(
    private val upstream: Flow<String>,
    private val deviceId: String
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(DeviceIdFilteredCollector(collector, deviceId))
    }
}
