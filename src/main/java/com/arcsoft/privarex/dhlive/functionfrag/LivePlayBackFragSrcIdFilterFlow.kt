/*
 * Wraps a String flow so that collecting it collects the upstream through
 * LivePlayBackFragSrcIdFilterCollector. Only values equal to the camera's srcId, ignoring case,
 * get through.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LivePlayBackFragSrcIdFilterFlow(
    private val upstream: Flow<String>,
    private val cameraInfo: CameraInfo,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // A new filter collector is built for each collect call.
        upstream.collect(LivePlayBackFragSrcIdFilterCollector(collector, cameraInfo))
    }
}
