/*
 * Forwards a CameraInfo only when both its channelNo and srcId match the binder's current
 * cameraInfo, dropping every other emission.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class ChannelSrcIdFilterCollector(
    private val downstream: FlowCollector<CameraInfo>,
    private val binder: DeviceCommonViewBinder,
) : FlowCollector<CameraInfo> {
    override suspend fun emit(value: CameraInfo) {
        // The binder's cameraInfo is read on every emit, so the filter follows it if changed; e.g.
        // binder channel 1, srcId "A" drops a value with channel 2, srcId "A".
        if (value.channelNo == binder.cameraInfo.channelNo &&
            value.srcId == binder.cameraInfo.srcId
        ) {
            downstream.emit(value)
        }
    }
}
