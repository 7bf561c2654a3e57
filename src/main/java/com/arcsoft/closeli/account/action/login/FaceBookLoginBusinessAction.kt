/*
 * Runs Facebook-related logins through ThirdPartyLoginModel and turns each callback into a
 * suspended result code. login runs the Facebook login flow using only loginEnvironment.
 * bindThirdPartyAccountLogin logs in with the model's account, password and country code string.
 * Both copy the callback's AccountInfo onto the model before resuming, so callers read
 * model.accountInfo only after the call returns.
 */
package com.arcsoft.closeli.account.action.login

import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.cloud.LoginCloudCallback
import com.v2.clhttpclient.api.model.AccountInfo
import login.LoginEnvironment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FaceBookLoginBusinessAction(val loginEnvironment: LoginEnvironment) :
    BusinessAction() {
    override suspend fun bindThirdPartyAccountLogin(model: AccountViewModel): Int {
        // A blank or null account resumes right away without contacting the cloud.
        return suspendCoroutine { continuation ->
            if (model.account.isNullOrBlank()) {
                // result code reported when no account was entered
                continuation.resume(100006)
            } else {
                ThirdPartyLoginModel.loginByAccountAndPassword(
                    loginEnvironment,
                    model.account!!,
                    countryCodeString(model),
                    model.password,
                    object : LoginCloudCallback {
                        override fun onLoginCloudCompleted(result: Int, accountInfo: AccountInfo?) {
                            // accountInfo is overwritten whatever the result, so a failed login
                            // can leave null in place of an earlier value.
                            model.accountInfo = accountInfo
                            continuation.resume(result)
                        }
                    })
            }
        }

    }

    /**
     * Reads no account or password from the model; it passes only loginEnvironment and fills
     * model.accountInfo from the callback.
     */
    override suspend fun login(model: AccountViewModel): Int {
        return suspendCoroutine { continuation ->
            ThirdPartyLoginModel.loginWithFaceBook(loginEnvironment, object : LoginCloudCallback {
                override fun onLoginCloudCompleted(result: Int, accountInfo: AccountInfo?) {
                    model.accountInfo = accountInfo
                    continuation.resume(result)
                }
            })
        }
    }

    companion object {
        private const val TAG = "FaceBookLoginBusinessAction"
    }
}
