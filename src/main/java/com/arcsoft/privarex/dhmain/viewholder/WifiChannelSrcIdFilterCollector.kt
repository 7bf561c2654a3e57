/*
 * Forwards a CameraInfo only if its channelNo and srcId both equal those of the binder's current
 * cameraInfo.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class WifiChannelSrcIdFilterCollector(
    private val downstream: FlowCollector<CameraInfo>,
    private val binder: DeviceCommonViewBinder,
) : FlowCollector<CameraInfo> {
    override suspend fun emit(value: CameraInfo) {
        // Both fields must match; a value with the right srcId but another channelNo, such as
        // channel 3 against the binder's channel 1, is dropped.
        if (value.channelNo == binder.cameraInfo.channelNo &&
            value.srcId == binder.cameraInfo.srcId
        ) {
            downstream.emit(value)
        }
    }
}
