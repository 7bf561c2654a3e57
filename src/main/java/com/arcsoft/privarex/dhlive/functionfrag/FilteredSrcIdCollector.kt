package com.arcsoft.privarex.dhlive.functionfrag

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

/** Passes on only values whose camera has the fragment's current source id. */
class FilteredSrcIdCollector<T>(
    private val downstream: FlowCollector<T>,
    private val fragment: LivePlayerFunctionFrag
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        value as Pair<CameraInfo, Int>
        // With no fragment camera, a value passes only if its own srcId is null.
        if (value.first.srcId == fragment.mCameraInfo?.srcId) {
            downstream.emit(value)
        }
    }
}
