/*
 * Passes a camera record downstream only when its srcId equals the binder's camera srcId and the
 * binder's checkTag() returns true.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter6Collector<T>(
    private val collector: FlowCollector<T>,
    private val binder: DeviceCommonViewBinder
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // Records that fail either check are dropped without being emitted, and checkTag() is
        // skipped when the ids differ.
        if ((value as CameraInfo).srcId == binder.cameraInfo.srcId && binder.checkTag()) {
            collector.emit(value)
        }
    }
}
