/*
 * Filters emissions by camera. Each value is cast to String and reaches downstream only if it
 * equals the camera's srcId, ignoring case; for example, "ABC" passes when srcId is "abc".
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

class LivePlayBackFragSrcIdFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val cameraInfo: CameraInfo,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (cameraInfo.srcId.equals(value as String, ignoreCase = true)) {
            downstream.emit(value = value)
        }
    }
}
