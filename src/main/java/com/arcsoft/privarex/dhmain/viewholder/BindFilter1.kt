/*
 * Filters preview updates down to one bound camera, and each collect starts its own upstream
 * collection through a fresh BindFilter1Collector.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.closeli.operation.GetDevicePreviewManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BindFilter1(
    private val upstream: Flow<GetDevicePreviewManager.PreviewUpdateData>,
    private val binder: DeviceCommonImageViewBinder
) : Flow<GetDevicePreviewManager.PreviewUpdateData> {
    override suspend fun collect(collector: FlowCollector<GetDevicePreviewManager.PreviewUpdateData>) {
        // Suspends until upstream completes, and upstream exceptions reach the caller unchanged.
        upstream.collect(
            BindFilter1Collector(
                collector,
                binder
            )
        )
    }
}
