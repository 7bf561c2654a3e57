/*
 * Shows a warning dialog with the email_is_register_enter_password text and suspends the caller
 * until that dialog closes, then resumes with 0.
 */
package com.arcsoft.privarex.account

import com.arcsoft.privarex.R
import com.arcsoft.privarex.account.node.BaseFragmentViewNode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun BaseFragmentViewNode<*>.remindEmailExistedAndGoBind(checkEmailRegistered: Int): Int {
    val helper = dialogHelper
    val string = getString(R.string.email_is_register_enter_password)
    return suspendCoroutine<Int> {
        val dialog = helper.showWarningMessageDialog("", string, checkEmailRegistered)
        // Dismiss and cancel can both fire for one close, and resuming a continuation twice
        // throws, so this flag lets only the first one through.
        var resumed = false
        val resumeOnce = {
            if (!resumed) {
                resumed = true
                it.resume(0)
            }
        }
        // Closing the dialog either way continues the flow with result 0
        dialog?.setOnDismissListener { _ -> resumeOnce() }
        dialog?.setOnCancelListener { _ -> resumeOnce() }
    }
}
