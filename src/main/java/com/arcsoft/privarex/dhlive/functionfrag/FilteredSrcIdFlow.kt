/*
 * Wraps a flow of camera and number pairs and passes on only pairs whose source id matches the
 * fragment's camera when each pair arrives.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredSrcIdFlow(
    private val source: Flow<Pair<CameraInfo, Int>>,
    private val fragment: LivePlayerFunctionFrag
) : Flow<Pair<CameraInfo, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, Int>>) {
        source.collect(FilteredSrcIdCollector(collector, fragment))
    }
}
