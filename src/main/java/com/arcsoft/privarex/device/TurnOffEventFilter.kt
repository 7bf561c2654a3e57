/*
 * Second flow of bare CameraInfo events; it behaves like DeviceEventFilterFlow but hands each
 * collection to TurnOffEventFilterCollector with the same wrapper.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TurnOffEventFilter(
    private val upstream: Flow<CameraInfo>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : Flow<CameraInfo> {
    override suspend fun collect(collector: FlowCollector<CameraInfo>) {
        upstream.collect(TurnOffEventFilterCollector(collector, wrapper))
    }
}
