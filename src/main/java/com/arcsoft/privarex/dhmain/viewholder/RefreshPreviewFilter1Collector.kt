/*
 * Gates (camera, payload) pairs by the camera alone, and the payload is never read.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

// Passes on only pairs whose camera has no channel and matches the binder's camera.
class RefreshPreviewFilter1Collector<T>(
    private val downstream: FlowCollector<T>,
    private val binder: DeviceCommonImageViewBinder
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Both tests must hold, so a channelNo of 0 or above drops the pair even when srcId
        // matches.
        if (((value as Pair<CameraInfo, Any>).first.channelNo < 0 && value.first.srcId == binder.cameraInfo.srcId)) {
            downstream.emit(value)
        }
    }
}
