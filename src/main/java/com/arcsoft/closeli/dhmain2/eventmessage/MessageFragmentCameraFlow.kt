/*
 * Wraps a string flow so that each collector gets only the values that match the fragment's
 * selected camera. The selection is checked as each value arrives.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessageFragmentCameraFlow(
    private val upstream: Flow<String>,
    private val fragment: MessageFragment
): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        return upstream.collect(MessageFragmentCameraFilter(collector, fragment))
    }
}
