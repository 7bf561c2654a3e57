/*
 * Wraps a flow of camera records so that each collection filters them against one view binder's
 * camera before they reach downstream.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter6(
    private val upstream: Flow<CameraInfo>,
    private val binder: DeviceCommonViewBinder
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        // Each collect call wraps the downstream collector in a new filter.
        upstream.collect(BindUpdateInfoFilter6Collector(collector, binder))
    }
}
