/*
 * Wraps a flow of strings so that collectors receive only the values equal to the camera's srcId,
 * ignoring case, by routing each value through SosPackageFilterCollector. Each collect starts a
 * fresh collection of the source.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SosPackageFilterFlow(
    private val source: Flow<String?>,
    private val cameraInfo: CameraInfo
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(
            SosPackageFilterCollector(
                collector,
                cameraInfo
            )
        )
    }

}
