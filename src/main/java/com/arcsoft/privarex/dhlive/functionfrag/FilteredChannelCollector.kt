package com.arcsoft.privarex.dhlive.functionfrag

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.FlowCollector

/** Passes on only values for the fragment's current camera (same channel and source id). */
class FilteredChannelCollector<T>(
    private val downstream: FlowCollector<T>,
    private val fragment: LivePlayerFunctionFrag
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a Pair throws ClassCastException.
        value as Pair<CameraInfo, String>
        // With no fragment camera, both sides compare against null, so a value passes only if its
        // own fields are null.
        if (value.first.channelNo == fragment.mCameraInfo?.channelNo
            && value.first.srcId == fragment.mCameraInfo?.srcId
        ) {
            downstream.emit(value)
        }
    }
}
