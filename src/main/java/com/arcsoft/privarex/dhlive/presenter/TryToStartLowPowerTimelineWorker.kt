/*
 * Waits the given delay, then starts the timeline worker only if the presenter flag is set,
 * clearing it so later calls return early.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import kotlinx.coroutines.delay

internal suspend fun LivePlayerPresent.tryToStartLowPowerTimelineWorker(delay: Long) {
    delay(delay)
    if (!bDoorBellTFFirstTimeline) {
        return
    }
    bDoorBellTFFirstTimeline = false
    startTimelineWorker()
}
