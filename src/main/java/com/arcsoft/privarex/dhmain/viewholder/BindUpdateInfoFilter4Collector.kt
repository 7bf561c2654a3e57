/*
 * Passes a pair downstream only when its camera's srcId equals the binder's camera srcId and the
 * binder's checkTag() returns true.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter4Collector<T>(
    private val collector: FlowCollector<T>,
    private val binder: DeviceCommonViewBinder
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // Only srcId fields are compared, so a different CameraInfo instance for the same camera
        // still passes.
        if ((value as Pair<CameraInfo, Int>).first.srcId == binder.cameraInfo.srcId && binder.checkTag()) {
            collector.emit(value)
        }
    }
}
