/*
 * Wraps a flow of camera records so that each collection forwards only records matching the
 * binder's camera through a filtering collector.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

class BindUpdateInfoFilter7(
    private val upstream: Flow<CameraInfo>,
    private val binder: DeviceCommonViewBinder
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        // A fresh filtering collector wraps the downstream one for each collect call.
        upstream.collect(BindUpdateInfoFilter7Collector(collector, binder))
    }
}
