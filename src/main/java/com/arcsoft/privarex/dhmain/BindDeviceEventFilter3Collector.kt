/*
 * Sends a value downstream only when, as a CameraInfo, its channelNo is below zero, so −1 passes
 * and 0 is dropped.
 */
package com.arcsoft.privarex.dhmain

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

class BindDeviceEventFilter3Collector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val ci = value as CameraInfo
        if (ci.channelNo < 0) {
            downstream.emit(value)
        }
    }
}
