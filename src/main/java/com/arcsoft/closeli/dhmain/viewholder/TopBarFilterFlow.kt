/*
 * Filters a CameraInfo flow by wrapping each collector in a TopBarFilterCollector bound to the
 * same binder.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 设备信息更新事件流，只回调当前设备的事件
 */
internal class TopBarFilterFlow(
    val upstream: Flow<CameraInfo>,
    val binder: DeviceCommonViewBinder
) : Flow<CameraInfo> {

    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        // Nothing is filtered until collect is called, and each call collects upstream again.
        upstream.collect(TopBarFilterCollector(collector, binder))
    }
}
