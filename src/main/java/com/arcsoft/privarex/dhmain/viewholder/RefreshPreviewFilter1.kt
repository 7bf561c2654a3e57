/*
 * Restricts a stream of (camera, payload) pairs to the binder's own channel-less camera by routing
 * each collect through a new RefreshPreviewFilter1Collector around the caller's collector.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RefreshPreviewFilter1(
    private val upstream: Flow<Pair<CameraInfo, Any>>,
    private val binder: DeviceCommonImageViewBinder
) : Flow<Pair<CameraInfo, Any>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Any>>) {
        upstream.collect(
            RefreshPreviewFilter1Collector(
                collector,
                binder
            )
        )
    }
}
