/*
 * Narrows a flow of (camera, Boolean) pairs to those for the binder's channel-less camera, and
 * every collect opens a separate upstream collection through a fresh
 * RefreshPreviewFilter2Collector.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RefreshPreviewFilter2(
    private val upstream: Flow<Pair<CameraInfo, Boolean>>,
    private val binder: DeviceCommonImageViewBinder
) : Flow<Pair<CameraInfo, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Boolean>>) {
        upstream.collect(
            RefreshPreviewFilter2Collector(
                collector,
                binder
            )
        )
    }
}
