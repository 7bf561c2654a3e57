/*
 * Answers the call once the record-audio permission request succeeds; a denied request leaves the
 * call state and the ring untouched.
 */
package com.arcsoft.privarex.doorbell

import com.arcsoft.privarex.call.CallRingManager
import com.arcsoft.privarex.call.CallState

internal suspend fun DoorbellCallActivity.answerAfterPermission() {
    val granted = viewModel.requestRecordAudioPermission(this)
    if (granted) {
        // From Waiting, talking starts at once; any other state pre-answers instead.
        if (viewModel.callState.value != CallState.Waiting) {
            viewModel.preAnswer()
        } else {
            startTalk()
        }
        CallRingManager.stopRing()
    }
}
