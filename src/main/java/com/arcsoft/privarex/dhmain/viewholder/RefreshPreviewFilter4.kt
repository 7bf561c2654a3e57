/*
 * Limits a cold CameraInfo flow to the binder's channel-less camera, and every collect runs a
 * fresh upstream collection through a new RefreshPreviewFilter4Collector, with upstream errors
 * reaching the caller.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RefreshPreviewFilter4(
    private val upstream: Flow<CameraInfo>,
    private val binder: DeviceCommonImageViewBinder
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        upstream.collect(
            RefreshPreviewFilter4Collector(
                collector,
                binder
            )
        )
    }
}
