/*
 * Registers a Facebook-flow account by passing the view model's account and password to
 * ThirdPartyLoginModel.registerByEmail, then suspending until its callback fires. Both fields must
 * be non-null when register is called.
 */
package com.arcsoft.closeli.account.action.register

import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.cloud.RegisterAccountTask
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.v2.clhttpclient.api.model.AccountInfo
import login.LoginEnvironment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FaceBookRegisterAction(val loginEnvironment: LoginEnvironment) : BusinessAction() {

    override suspend fun register(model: AccountViewModel): Int {
        return suspendCoroutine { cont ->
            ThirdPartyLoginModel.registerByEmail(
                loginEnvironment, model.account!!, model.password!!,
                object : RegisterAccountTask.CloudRegisterCallback{
                    override fun onRegisterCompleted(errorCode: Int, accountInfo: AccountInfo?) {
                        // The account info is stored on the model before resuming, so callers can
                        // read model.accountInfo once register returns. The countdown keyed by the
                        // account starts only on error code 0, and the raw code becomes register's
                        // result.
                        model.accountInfo = accountInfo
                        if (errorCode == 0) {
                            AccountCountdownManager.start(model.account!!)
                        }
                        cont.resume(errorCode)
                    }
                }
            )
        }
    }
}
