/*
 * Wraps a downstream collector and passes on only the strings that equal the given device ID.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.FlowCollector

class DeviceIdFilteredCollector(
    private val downstream: FlowCollector<String>,
    private val deviceId: String
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Kotlin string equality is exact and case-sensitive.
        if (value == deviceId)
            downstream.emit(value)
    }
}
