/*
 * Counts the idle dialog down once per second, putting the seconds left into its title, then
 * closes the dialog and calls updateOrExit.
 */
package com.arcsoft.privarex.doorbell

import android.util.Log
import com.arcsoft.privarex.utils.PlayerAlertDialog
import com.arcsoft.privarex.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun DoorbellCallActivity.runIdleCountdown(
    timeLeft: Ref.IntRef,
    idleDialog: PlayerAlertDialog
) {
    // repeat reads timeLeft once at the start, so a count of 5 runs five one-second steps down to
    // 0.
    repeat(timeLeft.element) {
        delay(1000)
        timeLeft.element--
        Log.d("DoorbellCallActivity", "showIdleDialog: timeLeft=${timeLeft.element}")
        idleDialog.setTitle(resources.getString(R.string.doorbell_call_idle_hint, timeLeft.element.toString()))
    }
    idleDialog.cancel()
    updateOrExit()
}
