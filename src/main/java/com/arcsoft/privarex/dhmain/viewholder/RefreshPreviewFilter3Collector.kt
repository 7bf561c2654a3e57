/*
 * Gates bare CameraInfo values against the binder's current camera at each emission.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

// Passes on only cameras that have no channel and match the binder's camera.
class RefreshPreviewFilter3Collector<T>(
    private val downstream: FlowCollector<T>,
    private val binder: DeviceCommonImageViewBinder
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // channelNo is checked first, so srcId is compared only for channel-less cameras.
        if (((value as CameraInfo).channelNo < 0 && value.srcId == binder.cameraInfo.srcId)) {
            downstream.emit(value)
        }
    }
}
