/*
 * Runs one-click login as a single suspending call. It clears any earlier auth result, opens the
 * one-click screen and hides the progress circle, then waits for the first value of
 * OneClickLoginManager.authResult, collected on the lifecycle owner's scope. That value either
 * ends the flow with a fixed code or, if valid, is stored on the model and passed to ASCManager
 * for phone-number login. The login callback then supplies the final code.
 */
package com.arcsoft.closeli.account.action.login

import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.action.OneClickLoginManager
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.LoginCloudCallback
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.privarex.oneclicklogin.PhoneNumberAuthResult
import com.v2.clhttpclient.api.model.AccountInfo
import com.v2.clsdk.common.Logger2
import login.LoginEnvironment
import kotlinx.coroutines.flow.take
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 一键登录对应登录业务操作类
 * * 调用[OneClickLoginManager]唤起一键登录界面
 * * 获取一键登录获取到的手机号码授权结果
 * * 调用手机号码授权登录
 */
internal class OneClickLoginBusinessAction(val loginEnvironment: LoginEnvironment) :
    BusinessAction() {

    override suspend fun login(model: AccountViewModel): Int {
        // Cleared first so that a failed attempt never leaves an earlier result on the model.
        model.phoneNumberAuthResult = null
        OneClickLoginManager.show(loginEnvironment.context)
        SystemUtils.hideProgressCircle()

        // 只取第一个授权结果
        val authResult = suspendCoroutine<PhoneNumberAuthResult?> {
            // take(1) lets the collector run at most once, so the continuation is resumed only
            // once. A second resume would throw IllegalStateException.
            OneClickLoginManager.authResult
                .take(1)
                .collect(
                    loginEnvironment.lifecycleOwner.lifecycleScope
                ) { result ->
                    Logger2.log(TAG, "OneClickLoginBusinessAction#login- ${result?.code}")
                    it.resume(result)
                }
        }

        Logger2.log(TAG, "OneClickLoginBusinessAction#login- authResult = $authResult")
        // A code of "C100000" closes the one-click screen and returns 100010 without attempting
        // login.
        if (authResult?.code == OneClickLoginManager.CUSTOM_RESULT_CODE_JUMP_TO_REGISTER) {
            OneClickLoginManager.quit()
            return 100010
        }

        val resultCode = authResult?.code?.toIntOrNull()
        val token = authResult?.token
        // Anything other than code 600000 with a non-empty token returns 100008. For example, code
        // "abc" makes toIntOrNull give null, and a null result skips every check.
        if (authResult == null
            || resultCode == null
            || resultCode != OneClickLoginManager.RESULT_CODE_LOGIN_SUCCESS
            || token.isNullOrEmpty()
        ) {
            Logger2.log(TAG, "OneClickLoginBusinessAction#login- other error")
            return 100008
        }

        model.phoneNumberAuthResult = authResult
        // 调用手机号码授权登录
        var loginResult = suspendCoroutine<Int> {
            ASCManager.loginWithPhoneNumberAuth(
                authResult,
                countryCodeString(model),
                object : LoginCloudCallback {
                    override fun onLoginCloudCompleted(ret: Int, info: AccountInfo?) {
                        Logger2.log(TAG, "OneClickLoginBusinessAction#login- ret = $ret, accountInfo = $info")
                        model.accountInfo = info

                        // 返回码为0且AccountInfo.status为10时返回100009，其余情况返回原返回码
                        if (ret == 0
                            && info != null
                            && info.status == 10
                        ) {
                            it.resume(100009)
                        } else {
                            it.resume(ret)
                        }
                    }
                })
        }

        // The screen is closed only after the login callback has resumed with a code.
        OneClickLoginManager.quit()
        return loginResult
    }

    companion object {
        private const val TAG = "OneClickLoginBusinessAction"
    }
}
