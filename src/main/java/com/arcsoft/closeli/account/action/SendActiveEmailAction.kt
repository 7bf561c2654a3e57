/*
 * Sends an account activation email and returns the service's result code. A result of 0 also
 * starts the account countdown.
 */
package com.arcsoft.closeli.account.action

import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.SendActivateMailTask
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object SendActiveEmailAction : BusinessAction() {

    private const val TAG = "SendActiveEmailAction"

    override suspend fun sendActiveEmail(model: AccountViewModel): Int {
        // The caller stays suspended until the send callback reports a result.
        return suspendCoroutine { continuation ->
            ASCManager.sendActivateMail(
                model.account,
                object : SendActivateMailTask.CloudSendActivateMailCallback {
                    override fun onSendActivateMailCompleted(result: Int) {
                        if (result == 0) {
                            // The countdown starts only when the result is 0, and before resuming.
                            // A null account throws here.
                            AccountCountdownManager.start(model.account!!)
                        }
                        continuation.resume(result)
                    }
                })
        }
    }
}
