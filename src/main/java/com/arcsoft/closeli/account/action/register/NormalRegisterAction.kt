/*
 * Registers an email or phone account through ASCManager.registerAccount and suspends until its
 * callback fires, returning the server's error code. The model's loginType chooses which overload
 * is called. Both paths store the returned account info on the model before resuming, so callers
 * can read model.accountInfo once register returns.
 */
package com.arcsoft.closeli.account.action.register

import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.RegisterAccountTask
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.v2.clhttpclient.api.model.AccountInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object NormalRegisterAction : BusinessAction() {

    private const val TAG = "NormalRegisterAction"

    override suspend fun register(
        model: AccountViewModel
    ): Int {
        return suspendCoroutine { cont ->
            when(model.loginType){
                // Email registration takes its country code from the CountryManager singleton, not
                // from the model. On error code 0 it starts the countdown keyed by the account.
                LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL ->{
                    ASCManager.registerAccount(
                        model.account, model.password, 0, CountryManager.getInstance().countryCode,
                        object : RegisterAccountTask.CloudRegisterCallback{
                            override fun onRegisterCompleted(errorCode: Int, accountInfo: AccountInfo?) {
                                model.accountInfo = accountInfo
                                if (errorCode==0){
                                    AccountCountdownManager.start(model.account!!)
                                }
                                cont.resume(errorCode)
                            }
                        }
                    )
                }
                // Phone registration also sends the model's check code and its own country code.
                // Unlike the email path, it never starts the countdown, even on success.
                LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE ->{
                    ASCManager.registerAccount(
                        model.account, model.password, model.checkCode, 0, model.countryCode(),
                        object : RegisterAccountTask.CloudRegisterCallback{
                            override fun onRegisterCompleted(errorCode: Int, accountInfo: AccountInfo?) {
                                model.accountInfo = accountInfo
                                cont.resume(errorCode)
                            }
                        }
                    )
                }
            }
        }
    }
}
