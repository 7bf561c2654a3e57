/*
 * Provides two WeChat logins, each turning a ThirdPartyLoginModel callback into a suspending Int
 * result. login starts the WeChat login directly. bindThirdPartyAccountLogin logs in with a phone
 * verification code. Both set the login way to ThirdPartyWeChat before the request. Both store the
 * callback's AccountInfo on the model, even when null, then resume with the unchanged return code.
 */
package com.arcsoft.closeli.account.action.login

import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.cloud.LoginCloudCallback
import com.v2.clhttpclient.api.model.AccountInfo
import com.v2.clsdk.common.Logger2
import login.LoginEnvironment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class WeChatLoginBusinessAction(val loginEnvironment: LoginEnvironment) :
    BusinessAction() {

    /**
     * model.account and model.checkCode must be set before this is called. The country code comes
     * from countryCodeString(model).
     */
    override suspend fun bindThirdPartyAccountLogin(model: AccountViewModel) : Int {
        Logger2.log(TAG, "WeChatLoginBusinessAction#bindThirdPartyAccountLogin")
        val result = suspendCoroutine<Int> {
            ThirdPartyLoginModel.loginWay = ThirdPartyLoginModel.LoginWay.ThirdPartyWeChat
            ThirdPartyLoginModel.loginByPhoneVerificationCode(
                loginEnvironment,
                model.account!!,
                countryCodeString(model),
                model.checkCode!!,
                object : LoginCloudCallback {
                    override fun onLoginCloudCompleted(ret: Int, info: AccountInfo?) {
                        Logger2.log(TAG, "WeChatLoginBusinessAction#bindThirdPartyAccountLogin- result = $ret")
                        model.accountInfo = info
                        it.resume(ret)
                    }
                })
        }

        return result
    }

    /**
     * Returns the callback's ret exactly as given, with no remapping of any status.
     */
    override suspend fun login(model: AccountViewModel): Int {
        val result = suspendCoroutine<Int> {
            ThirdPartyLoginModel.loginWay = ThirdPartyLoginModel.LoginWay.ThirdPartyWeChat
            ThirdPartyLoginModel.loginWithWeChat(loginEnvironment, object : LoginCloudCallback {
                override fun onLoginCloudCompleted(ret: Int, info: AccountInfo?) {
                    model.accountInfo = info
                    it.resume(ret)
                }
            })
        }

        return result
    }

    companion object {
        private const val TAG = "WeChatLoginBusinessAction"
    }
}
