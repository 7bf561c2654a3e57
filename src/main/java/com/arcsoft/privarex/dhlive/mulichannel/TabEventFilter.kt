/*
 * Wraps a flow of camera and string pairs so values pass through TabEventFilterCollector, which
 * forwards only pairs matching the fragment's current camera.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TabEventFilter(
    private val upstream: Flow<Pair<CameraInfo, String>>,
    private val fragment: MultiChannelLiveFragment,
) : Flow<Pair<CameraInfo, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, String>>) {
        upstream.collect(
            TabEventFilterCollector(collector, fragment)
        )
    }
}
