/*
 * Passes an id string downstream only when it equals the binder's camera srcId and the binder's
 * checkTag() returns true.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter3Collector<T>(
    private val collector: FlowCollector<T>,
    private val binder: DeviceCommonViewBinder
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // The cast allows null, and a null value matches only when srcId is also null.
        val src: String? = value as String?
        if (src == binder.cameraInfo.srcId && binder.checkTag()) {
            collector.emit(value)
        }
    }
}
