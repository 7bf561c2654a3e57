/*
 * Wraps a flow of camera-and-number pairs so that each collection filters the pairs through a
 * collector that checks them against one view binder.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter4(
    private val upstream: Flow<Pair<CameraInfo, Int>>,
    private val binder: DeviceCommonViewBinder
) : Flow<Pair<CameraInfo, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Int>>) {
        // Each collect call builds a new filtering collector.
        upstream.collect(BindUpdateInfoFilter4Collector(collector, binder))
    }
}
