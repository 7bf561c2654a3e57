/*
 * Forwards an emitted string downstream only when it matches, ignoring case, the srcId of the
 * camera at the fragment's currently selected position.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import kotlinx.coroutines.flow.FlowCollector

class MessageFragmentCameraFilter<T: String>(
    private val downstream: FlowCollector<T>,
    private val fragment: MessageFragment
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A negative position, a null list entry or a null srcId all give false, so the value is
        // dropped.
        val condition =
            if (fragment.mCurrentCameraPosition >= 0) {
                val srcId =
                    fragment.mOwnerCameraInfoList.get(
                        fragment.mCurrentCameraPosition
                    )?.srcId
                (srcId?.equals(value, true) ?: false)
            } else false

        if (!condition) return
        downstream.emit(value)
    }
}
