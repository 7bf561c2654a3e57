package com.arcsoft.privarex.dhlive

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

// Passes on only values equal to the camera's source id, ignoring case.
class SrcIdFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val cameraInfo: CameraInfo
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Casts each value to String?, so a non-string value throws ClassCastException here.
        if (cameraInfo.srcId.equals(value as String?, ignoreCase = true)) {
            downstream.emit(value)
        }
    }
}
