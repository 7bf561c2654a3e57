/*
 * Passes a String downstream only when it equals the binder's current srcId and checkTag returns
 * true.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class SrcIdFilterCollector(
    private val downstream: FlowCollector<String>,
    private val binder: DeviceCommonViewBinder,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The && short-circuits, so checkTag is not called for strings that do not match the
        // srcId.
        if (value == binder.cameraInfo.srcId && binder.checkTag()) {
            downstream.emit(value)
        }
    }
}
