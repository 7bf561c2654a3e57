/*
 * Flow adapter for device–payload pairs: every collect call wraps the given collector in a fresh
 * DeviceEventPairFilterCollector tied to the same wrapper.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceEventPairFilterFlow(
    private val upstream: Flow<Pair<CameraInfo, Any?>>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : Flow<Pair<CameraInfo, Any?>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Any?>>) {
        upstream.collect(DeviceEventPairFilterCollector(collector, wrapper))
    }
}
