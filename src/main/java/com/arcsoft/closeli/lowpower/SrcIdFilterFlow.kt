package com.arcsoft.closeli.lowpower

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the upstream values that match the camera's srcId, ignoring case
internal class SrcIdFilterFlow(
    private val upstream: Flow<String>, private val activity: LowPowerEventListActivity
) : Flow<String> {
    /**
     * The srcId is read from the activity at each emit, so a later camera change also changes the
     * filter. If the camera or its srcId is null, every value is dropped.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(object : FlowCollector<String> {
            override suspend fun emit(value: String) {
                if (activity.mCameraInfo?.srcId?.equals(value, true) == true
                ) {
                    collector.emit(value)
                }
            }
        })
    }
}
