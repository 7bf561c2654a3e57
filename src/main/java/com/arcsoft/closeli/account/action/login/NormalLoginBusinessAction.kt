/*
 * Logs in with the account and password from the model through ASCManager.Login and returns the
 * cloud result code. login first sets ASCManager.Cloud_Status to 0. It then uses model.loginType
 * to send email accounts to loginWithEmail and all other types to loginWithPhone. Phone login adds
 * the country code and runs only when AppSetting.useDomesticConfig is set or CountryManager
 * reports that phone numbers are supported. Otherwise it returns 100002 without a request. Each
 * path stores the callback's AccountInfo on the model, even on failure, before resuming.
 */
package com.arcsoft.closeli.account.action.login

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.LoginCloudCallback
import com.arcsoft.closeli.login.country.CountryManager
import com.v2.clhttpclient.api.model.AccountInfo
import com.v2.clsdk.common.Logger2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NormalLoginBusinessAction : BusinessAction() {
    private suspend fun loginWithEmail(model: AccountViewModel): Int {
        return suspendCoroutine { continuation ->
            ASCManager.Login(model.account, model.password, null, object : LoginCloudCallback {
                override fun onLoginCloudCompleted(result: Int, accountInfo: AccountInfo?) {
                    model.accountInfo = accountInfo
                    continuation.resume(result)
                }
            })
        }
    }

    /**
     * The two request branches below make the same call. Only the domestic branch logs the result.
     */
    private suspend fun loginWithPhone(model: AccountViewModel): Int {
        return suspendCoroutine { continuation ->
            if (AppSetting.useDomesticConfig) {
                ASCManager.Cloud_Status = 0
                ASCManager.Login(model.account,
                    model.password,
                    null,
                    countryCode(model),
                    object : LoginCloudCallback {
                        override fun onLoginCloudCompleted(result: Int, accountInfo: AccountInfo?) {
                            Logger2.log(TAG, "NormalLoginBusinessAction#loginWithPhone: result=$result")
                            model.accountInfo = accountInfo
                            continuation.resume(result)
                        }

                    })
            } else if (CountryManager.getInstance().isSupportUsePhoneNumber()) {
                ASCManager.Cloud_Status = 0
                ASCManager.Login(model.account,
                    model.password,
                    null,
                    countryCode(model),
                    object : LoginCloudCallback {
                        override fun onLoginCloudCompleted(result: Int, accountInfo: AccountInfo?) {
                            // Assigned before resume, so model.accountInfo is already set when
                            // login returns.
                            model.accountInfo = accountInfo
                            continuation.resume(result)
                        }

                    })
            } else {
                // result code reported when phone login is not supported for the selected country
                continuation.resume(100002)
            }

        }
    }

    override suspend fun login(model: AccountViewModel): Int {
        ASCManager.Cloud_Status = 0
        // Only the EMAIL type takes the email path. Every other LoginAccountType value is treated
        // as a phone login.
        if (model.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL) {
            return loginWithEmail(model)
        } else {
            return loginWithPhone(model)
        }

    }

    companion object {
        private const val TAG = "NormalLoginBusinessAction"
    }
}
