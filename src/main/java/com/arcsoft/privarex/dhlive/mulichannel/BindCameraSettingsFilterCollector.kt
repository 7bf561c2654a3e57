package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import kotlinx.coroutines.flow.FlowCollector

internal class BindCameraSettingsFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val controller: MultiChannelPlayerController,
) : FlowCollector<T> {
    // Passes on only values equal to the camera's source id, ignoring case.
    override suspend fun emit(value: T) {
        // A value that is not a String throws ClassCastException at this cast, so T must be
        // String.
        if (controller.mCameraInfo.srcId.equals(value as String?, ignoreCase = true)) {
            downstream.emit(value)
        }
    }
}
