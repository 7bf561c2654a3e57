/*
 * Gates each update info, calling downstream only when its source id equals the device id.
 */
package com.arcsoft.privarex.device

import kotlinx.coroutines.flow.FlowCollector

/** Forwards a value downstream only when its source id equals [deviceId]. */
public class StartUpdateEventFilterCollector<T> constructor(
    private val downstream: FlowCollector<T>,
    private val deviceId: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not an update info throws ClassCastException here.
        val status = value as DeviceUpdateManager.DeviceStartUpdateInfo
        if(status.srcId == deviceId){
            downstream.emit(value)
        }
    }

}
