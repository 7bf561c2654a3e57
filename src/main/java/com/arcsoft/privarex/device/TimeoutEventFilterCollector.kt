/*
 * Gates each id, passing it downstream only when it exactly equals the device id.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.FlowCollector

/** Forwards a device id downstream only when it equals [deviceId]. */
public class TimeoutEventFilterCollector<T> constructor(
    private val downstream: FlowCollector<T>,
    private val deviceId: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a String throws ClassCastException here.
        val status = value as String
        if(status == deviceId){
            downstream.emit(value)
        }
    }

}
