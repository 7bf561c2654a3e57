/*
 * Gates each pair, sending it downstream only when its first value equals the device id.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.FlowCollector

/** Forwards a pair downstream only when its first value equals [deviceId]. */
public class FailEventFilterCollector<T> constructor(
    private val downstream: FlowCollector<T>,
    private val deviceId: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only Pair itself is checked at runtime, because its type arguments are erased.
        val status = value as Pair<String, Int>
        if(status.first == deviceId){
            downstream.emit(value)
        }
    }

}
