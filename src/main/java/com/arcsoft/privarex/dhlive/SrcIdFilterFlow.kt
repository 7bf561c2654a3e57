/*
 * Narrows an upstream string flow to the values equal to the camera's source id, ignoring case.
 * Each collect call runs a fresh upstream collection through a new SrcIdFilterCollector.
 */
package com.arcsoft.privarex.dhlive

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SrcIdFilterFlow(private val upstream: Flow<String>, private val cameraInfo: CameraInfo) :
    Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(SrcIdFilterCollector(collector, cameraInfo))
    }
}
