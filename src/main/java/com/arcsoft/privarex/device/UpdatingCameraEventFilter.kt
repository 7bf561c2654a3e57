/*
 * Wraps a flow of camera info and update response pairs so each collection goes through
 * UpdatingCameraEventFilterCollector, keeping pairs whose camera srcId matches the wrapper's
 * device id.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.v3.clsdk.model.XmppUpdateResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UpdatingCameraEventFilter(
    private val upstream: Flow<Pair<CameraInfo, XmppUpdateResponse>>,
    private val wrapper: DeviceEventDispatcher.DeviceStatusLiveDataWrapper
) : Flow<Pair<CameraInfo, XmppUpdateResponse>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, XmppUpdateResponse>>) {
        // Filtering runs inline in the collecting coroutine, with no buffering or extra coroutine.
        upstream.collect(UpdatingCameraEventFilterCollector(collector, wrapper))
    }
}
