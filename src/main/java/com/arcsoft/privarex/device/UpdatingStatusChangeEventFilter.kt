/*
 * Wraps each downstream collector in an UpdatingStatusChangeEventFilterCollector that reads the
 * shared wrapper's deviceId at every event, so changing that id also affects collections already
 * running.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only the CameraInfo srcId decides; the Int passes through unchanged.
 */
class UpdatingStatusChangeEventFilter(
    private val upstream: Flow<Pair<CameraInfo, Int>>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : Flow<Pair<CameraInfo, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Int>>) {
        upstream.collect(UpdatingStatusChangeEventFilterCollector(collector, wrapper))
    }
}
