/*
 * Sends a value downstream only when the CameraInfo in its pair has channelNo below zero, so −1
 * passes and 0 is dropped; the cast assumes Pair values.
 */
package com.arcsoft.privarex.dhmain

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

class BindDeviceEventFilter2Collector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val pair = value as Pair<CameraInfo, Boolean>
        if (pair.first.channelNo < 0) {
            downstream.emit(value)
        }
    }
}
