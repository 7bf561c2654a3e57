/*
 * Wraps an upstream string flow so that each collection runs through CompleteEventFilterCollector,
 * which forwards only values equal to deviceId.
 */
package com.arcsoft.closeli.device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CompleteEventFilter(
    private val upstream: Flow<String>,
    private val deviceId: String
) :
    Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(CompleteEventFilterCollector(collector, deviceId))
    }
}
