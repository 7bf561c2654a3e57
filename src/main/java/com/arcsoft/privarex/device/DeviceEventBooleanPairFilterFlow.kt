/*
 * Same filtering as the pair flow but typed for Boolean payloads: each collect wraps the collector
 * in a new DeviceEventBooleanPairFilterCollector bound to this wrapper.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceEventBooleanPairFilterFlow(
    private val upstream: Flow<Pair<CameraInfo, Boolean>>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : Flow<Pair<CameraInfo, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Boolean>>) {
        upstream.collect(DeviceEventBooleanPairFilterCollector(collector, wrapper))
    }
}
