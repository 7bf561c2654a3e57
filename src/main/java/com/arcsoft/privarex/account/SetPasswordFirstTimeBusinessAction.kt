/*
 * Wraps the callback-based Privarex.setPasswordFirstTime call as a suspend function for the
 * account flow. It sends the model's unifiedId, token and password, then resumes with the server's
 * result code.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction

import com.arcsoft.closeli.Privarex
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.CloudRequestResult
import com.v2.clsdk.common.Logger2
import login.LoginEnvironment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SetPasswordFirstTimeBusinessAction(val loginEnvironment: LoginEnvironment) : BusinessAction() {
    override suspend fun setPasswordFirstTime(model: AccountViewModel): Int =
        suspendCoroutine { con ->
            Logger2.log(TAG, "OneClickLoginBusinessAction#bindThirdPartyAccountLogin")
            Privarex.getInstance().setPasswordFirstTime(
                model.accountInfo?.unifiedId,
                model.accountInfo?.token,
                model.password,
                object : CLCallback {

                    override fun onResponse(response: Any?) {
                        val result = response as CloudRequestResult?
                        Logger2.log(TAG, "OneClickLoginBusinessAction#setPasswordFirstTime- $result")
                        // Resumes the coroutine with the response's code. A null response, or a
                        // null code, gives 100008 instead, so the caller always gets an Int. If
                        // the callback never fires, the coroutine stays suspended.
                        con.resume(result?.code ?: 100008)
                    }
                }
            )
        }

    companion object {
        private const val TAG = "SetPasswordFirstTimeBusinessAction"
    }
}
