/*
 * Wraps a flow of camera records so that each collection passes only records for the binder's own
 * camera to the downstream collector.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter5(
    private val upstream: Flow<CameraInfo>,
    private val binder: DeviceCommonViewBinder
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        // A new filtering collector is made for each collect call.
        upstream.collect(BindUpdateInfoFilter5Collector(collector, binder))
    }
}
