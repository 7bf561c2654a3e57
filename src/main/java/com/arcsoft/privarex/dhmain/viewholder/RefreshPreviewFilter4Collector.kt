/*
 * Uses the same CameraInfo gate as RefreshPreviewFilter3Collector, and cameras that pass are
 * forwarded unmodified.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

// Passes on only cameras that have no channel and match the binder's camera.
class RefreshPreviewFilter4Collector<T>(
    private val downstream: FlowCollector<T>,
    private val binder: DeviceCommonImageViewBinder
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // For example, channelNo -1 with a srcId equal to the binder's passes, while channelNo 2
        // is dropped whatever its srcId.
        if (((value as CameraInfo).channelNo < 0 && value.srcId == binder.cameraInfo.srcId)) {
            downstream.emit(value)
        }
    }
}
