/*
 * Wraps a flow of camera and text pairs and passes on only pairs whose channel number and source
 * id match the fragment's camera at the moment each pair is emitted.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredChannelFlow(
    private val source: Flow<Pair<CameraInfo, String>>,
    private val fragment: LivePlayerFunctionFrag
) : Flow<Pair<CameraInfo, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<CameraInfo, String>>) {
        source.collect(FilteredChannelCollector(collector, fragment))
    }
}
