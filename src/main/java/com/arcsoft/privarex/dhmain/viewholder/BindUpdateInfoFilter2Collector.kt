/*
 * Passes a pair downstream only when its first element equals the binder's camera srcId and the
 * binder's checkTag() returns true.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter2Collector<T>(
    private val collector: FlowCollector<T>,
    private val binder: DeviceCommonViewBinder
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val src: String = (value as Pair<String, Int>).first
        // Because of &&, checkTag() runs only when the ids match; a failed check drops the pair.
        if (src == binder.cameraInfo.srcId && binder.checkTag()) {
            collector.emit(value)
        }
    }
}
