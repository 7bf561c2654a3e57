/*
 * Gates pairs by their camera only, and the second value is never inspected, so it passes through
 * unchanged.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

// Passes on only pairs whose camera has no channel and matches the binder's camera.
class RefreshPreviewFilter2Collector<T>(
    private val downstream: FlowCollector<T>,
    private val binder: DeviceCommonImageViewBinder
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // For example, channelNo -1 with a matching srcId passes, but channelNo 0 with the same
        // srcId is dropped.
        if (((value as Pair<CameraInfo, *>).first.channelNo < 0 && value.first.srcId == binder.cameraInfo.srcId)) {
            downstream.emit(value)
        }
    }
}
