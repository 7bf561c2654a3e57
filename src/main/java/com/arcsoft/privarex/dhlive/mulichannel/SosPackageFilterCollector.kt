package com.arcsoft.privarex.dhlive.mulichannel

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

class SosPackageFilterCollector<T>(
    private val downstream: FlowCollector<T?>,
    private val cameraInfo: CameraInfo
) : FlowCollector<T?> {
    // Only forwards values whose source id matches this camera (case-insensitive)
    override suspend fun emit(value: T?) {
        // Values must be strings. A null value never matches a non-null srcId.
        if (cameraInfo.srcId.equals(value as String?, ignoreCase = true)) {
            downstream.emit(value)
        }
    }

}
