/*
 * Waits autoHangUpTime milliseconds, then clicks the hang-up button so the activity's normal
 * hang-up handling runs.
 */
package com.arcsoft.privarex.dhlive

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.autoHangUp(activity: VideoTalkActivity, autoHangUpTime: Long) {
    delay(autoHangUpTime)
    // Skips the click if the scope was cancelled during the wait.
    if (isActive) {
        activity.viewBinding.btnHangUp.callOnClick()
    }
}
