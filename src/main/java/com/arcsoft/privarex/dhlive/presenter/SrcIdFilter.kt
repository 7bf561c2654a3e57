/*
 * Passes on only upstream values that equal this presenter's camera source id, ignoring case, and
 * keeps their own casing.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LiveFunctionUIPresenter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SrcIdFilter(
    private val upstream: Flow<Any?>,
    private val presenter: LiveFunctionUIPresenter
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { value ->
            val srcId = value as String
            if (presenter.mCameraInfo.srcId.equals(srcId, ignoreCase = true)) {
                collector.emit(srcId)
            }
        }
    }
}
