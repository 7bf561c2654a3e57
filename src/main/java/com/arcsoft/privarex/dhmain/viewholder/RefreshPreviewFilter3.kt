/*
 * Filters a CameraInfo flow to the binder's channel-less camera, and each collect wraps the
 * caller's collector in a new RefreshPreviewFilter3Collector and suspends until upstream
 * completes.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RefreshPreviewFilter3(
    private val upstream: Flow<CameraInfo>,
    private val binder: DeviceCommonImageViewBinder
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        upstream.collect(
            RefreshPreviewFilter3Collector(
                collector,
                binder
            )
        )
    }
}
