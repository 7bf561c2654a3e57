/*
 * Wraps a CameraInfo flow so each collection runs the source through ChannelSrcIdFilterCollector,
 * passing only values matching the binder's channel and srcId.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class ChannelSrcIdFilterFlow(
    private val source: Flow<CameraInfo>,
    private val binder: DeviceCommonViewBinder,
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        // Each collect call starts a new collection of source with a fresh filter around the
        // caller's collector.
        source.collect(ChannelSrcIdFilterCollector(collector, binder))
    }
}
