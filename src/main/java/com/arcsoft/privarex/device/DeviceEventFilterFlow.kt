/*
 * Flow of bare CameraInfo events whose collect routes every item through a new
 * DeviceEventFilterCollector sharing this wrapper, so filtering happens per collection.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceEventFilterFlow(
    private val upstream: Flow<CameraInfo>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        upstream.collect(DeviceEventFilterCollector(collector, wrapper))
    }
}
