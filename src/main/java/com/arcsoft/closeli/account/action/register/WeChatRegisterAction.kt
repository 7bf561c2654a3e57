/*
 * Registers an account bound to a WeChat authorization. The stored WeChat code and the model's
 * account, password and check code go to ASCManager.registerAccount. If the first result is 11703,
 * register calls refreshWeChatCode and makes exactly one more attempt, returning the second code
 * whatever it is. Both helpers turn callback APIs into suspending calls with suspendCoroutine.
 */
package com.arcsoft.closeli.account.action.register

import com.arcsoft.closeli.CrashReport
import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.RegisterAccountTask
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.v2.clhttpclient.api.model.AccountInfo
import login.LoginEnvironment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class WeChatRegisterAction(val loginEnvironment: LoginEnvironment) : BusinessAction() {

    private suspend fun refreshWeChatCode(): ThirdPartyLoginModel.WeChatAuthResult {
        return suspendCoroutine { cont ->
            ThirdPartyLoginModel.refreshWeChatCode(loginEnvironment) {
                cont.resume(it)
            }
        }
    }

    private suspend fun requestRegister(model: AccountViewModel): Int{
        return suspendCoroutine { cont ->
            kotlin.runCatching {
                // A null among these fields, or a null weChatAuthResult value, throws inside
                // runCatching before any request is sent, so the failure goes to onFailure.
                val account = model.account!!
                val password = model.password!!
                val checkCode = model.checkCode!!
                ASCManager.registerAccount(
                    0,
                    ThirdPartyLoginModel.weChatAuthResult.value!!.code,
                    account, password, checkCode,
                    model.countryCode(), object : RegisterAccountTask.CloudRegisterCallback{
                        override fun onRegisterCompleted(errorCode: Int, accountInfo: AccountInfo?) {
                            model.accountInfo = accountInfo
                            if (errorCode==0){
                                AccountCountdownManager.start(model.account!!)
                            }
                            cont.resume(errorCode)
                        }
                    })
            }.onFailure {
                // A thrown exception resumes with the fixed code 100007 and is then reported, so
                // register receives a number rather than the exception.
                cont.resume(100007)
                CrashReport.postCatchedException(it)
            }
        }
    }

    override suspend fun register(
        model: AccountViewModel
    ): Int {
        val errorCode = requestRegister(model)
        // 错误码11703时，重新获取微信code然后再注册
        return if (errorCode == 11703){
            // The refresh result is discarded. The retry reads
            // ThirdPartyLoginModel.weChatAuthResult again when it builds its request.
            refreshWeChatCode()
            requestRegister(model)
        } else {
            errorCode
        }
    }
}
