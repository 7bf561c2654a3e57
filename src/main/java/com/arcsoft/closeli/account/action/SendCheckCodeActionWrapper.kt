/*
 * Sends a verification code for the model's account and suspends until the callback returns a
 * result code, which it returns as is. sendCheckCode picks the route from model.loginPlatform: the
 * default platform goes through ASCManager.getCheckCode, and every other platform goes through
 * ThirdPartyLoginModel.sendPhoneCode. Both routes pass the constructor's type and the model's
 * country code. On result 0, each starts AccountCountdownManager before resuming.
 */
package com.arcsoft.closeli.account.action

import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.LoginPlatform
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.GetCloudCheckCodeTask
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SendCheckCodeActionWrapper(val type: Int) : BusinessAction() {

    private suspend fun sendCheckCodeByDefault(model: AccountViewModel, countryCode: Int): Int {
        // suspendCoroutine turns the callback into a return value, so onEnd must run exactly once:
        // if it never runs, the caller stays suspended, and a second resume would throw.
        return suspendCoroutine { continuation ->
            ASCManager.getCheckCode(model.account, null, type, countryCode, object : GetCloudCheckCodeTask.GetCloudCheckCodeCallback{
                override fun onEnd(result: Int, miniServer: String?, serverFull: String?) {
                    if (result == 0) {
                        // The countdown starts only on success and is keyed by account and country
                        // code; a null account throws here before resume is reached.
                        AccountCountdownManager.start(model.account!!, countryCode)
                    }
                    continuation.resume(result)
                }

            })
        }
    }

    private suspend fun sendCheckCodeByThirdParty(model: AccountViewModel, countryCode: Int): Int {
        return suspendCoroutine { continuation ->
            ThirdPartyLoginModel.sendPhoneCode(model.account!!, countryCode, type) { phoneNumber, result ->
                if (result == 0) {
                    // This route starts the countdown from the whole model, not from account and
                    // country code as the default route does.
                    AccountCountdownManager.start(model)
                }
                continuation.resume(result)
            }
        }
    }

    override suspend fun sendCheckCode(model: AccountViewModel): Int {
        // Facebook, WeChat and any other non-default platform all take the third-party branch.
        return when (model.loginPlatform) {
            LoginPlatform.LOGIN_PLATFORM_DEFAULT -> sendCheckCodeByDefault(model, countryCode(model))
            else -> sendCheckCodeByThirdParty(model, countryCode(model))
        }
    }

    companion object {
        private const val TAG = "SendCheckCodeActionWrapper"
    }
}
