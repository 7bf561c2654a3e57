/*
 * Forwards a preview update downstream only when its srcId equals the binder camera's srcId, and
 * drops every other update.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.closeli.operation.GetDevicePreviewManager
import kotlinx.coroutines.flow.FlowCollector

// Passes on only preview updates whose source matches the binder's camera.
class BindFilter1Collector<T>(
    private val downstream: FlowCollector<T>,
    private val binder: DeviceCommonImageViewBinder
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The binder's camera is read again on every emission rather than captured once.
        if (((value as GetDevicePreviewManager.PreviewUpdateData).srcId) == binder.cameraInfo.srcId) {
            downstream.emit(value)
        }
    }
}
