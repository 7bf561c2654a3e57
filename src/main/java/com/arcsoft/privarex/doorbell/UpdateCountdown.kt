/*
 * Counts down the update confirmation dialog each second, refreshing its content from hint while
 * it shows, and reports expiry as a "no" answer.
 */
package com.arcsoft.privarex.doorbell

import android.app.Dialog
import com.arcsoft.privarex.utils.PlayerAlertDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun runUpdateCountdown(
    lastTime: Ref.IntRef,
    updateConfirmDialog: PlayerAlertDialog,
    hint: () -> String,
    dialogCallBack: (dialog: Dialog, yes: Boolean) -> Unit,
) {
    // The post-decrement tests before decreasing, so lastTime 3 gives three one-second ticks and
    // ends at -1.
    while (lastTime.element-- > 0) {
        delay(1000)
        if (updateConfirmDialog.isShowing) {
            updateConfirmDialog.setContent(hint())
        }
    }
    if (updateConfirmDialog.isShowing) {
        dialogCallBack(updateConfirmDialog, false)
    }
}
