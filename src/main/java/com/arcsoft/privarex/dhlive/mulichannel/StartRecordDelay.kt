/*
 * Waits 200 milliseconds and then has the controller record. If the coroutine is cancelled during
 * the wait, no recording starts.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import kotlinx.coroutines.delay

internal class StartRecordDelay(
    private val controller: MultiChannelPlayerController,
) {
    suspend operator fun invoke() {
        delay(200)
        controller.doRecord()
    }
}
