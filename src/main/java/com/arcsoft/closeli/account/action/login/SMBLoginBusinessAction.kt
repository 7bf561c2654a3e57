/*
 * Logs in through Privarex's smbLogin with the model's account and password. It wraps the callback
 * so the suspending login returns the result code.
 */
package com.arcsoft.closeli.account.action.login

import app.cloud.CloudManager
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.LoginAccountType
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.SMBLoginResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class SMBLoginBusinessAction : BusinessAction() {

    /**
     * A non-null result sets the model's accountInfo from CloudManager and resumes with the
     * result's own code. A null result clears accountInfo and resumes with 102.
     */
    private suspend fun loginWithPhone(model: AccountViewModel): Int {
        return suspendCoroutine {
            Privarex.getInstance().smbLogin(
                model.account,
                model.password,
                object : CLCallback {
                    override fun onResponse(response: Any?) {
                        val result = response as SMBLoginResult?
                        result?.let { smbLoginResult ->
                            model.accountInfo = CloudManager.getInstance().accountInfo
                            it.resume(smbLoginResult.code)
                        } ?: run {
                            model.accountInfo = null
                            it.resume(102)
                        }
                    }
                })
        }
    }

    /**
     * Every login type other than email goes to the phone path.
     */
    override suspend fun login(model: AccountViewModel): Int {
        return when (model.loginType) {
            LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> TODO("Not yet implemented")
            else -> loginWithPhone(model)
        }
    }

    companion object {
        private const val TAG = "SMBLoginBusinessAction"
    }
}
