/*
 * Wraps an upstream flow of strings so each value passes through
 * BindCameraSettingsFilterCollector, which forwards only values matching the camera's source id.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BindCameraSettingsFilterFlow(
    private val upstream: Flow<String>,
    private val controller: MultiChannelPlayerController,
) : Flow<String> {
    /**
     * Each collect starts a new collection of the upstream flow with a new filtering collector.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(BindCameraSettingsFilterCollector(collector, controller))
    }
}
