/*
 * Closes the activity after a fixed 15-second delay, unless the calling coroutine is cancelled
 * first.
 */
package com.arcsoft.privarex.dhlive

import com.arcsoft.closeli.dhlive.VideoTalkActivity
import kotlinx.coroutines.delay

internal suspend fun VideoTalkActivity.finishAfterDelay() {
    delay(15 * 1000L)
    this.finish()
}
