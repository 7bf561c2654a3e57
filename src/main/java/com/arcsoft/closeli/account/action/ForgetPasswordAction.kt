/*
 * Starts a forgotten-password request for the account in an AccountViewModel and suspends until
 * the client answers, returning an integer result code where 0 means success. forgetPassword picks
 * one of three private paths by login type and locale. Each path wraps a callback-based client
 * call in suspendCoroutine and resumes once from that callback. The email and check-code paths
 * also call AccountCountdownManager.start with the same model when the request succeeds.
 */
package com.arcsoft.closeli.account.action

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.closeli.account.LoginLocale
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.GetCloudCheckCodeTask
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.arcsoft.closeli.statistic.StatisticUtils
import com.arcsoft.closeli.statistic.StatisticUtils.OperationStep
import com.arcsoft.closeli.statistic.StatisticUtils.OperationType
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.api.model.ForgetPasswordResult
import gg.TokenUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object  ForgetPasswordAction : BusinessAction() {
    private const val TAG = "ForgetPasswordAction"

    /**
     * Business builds send the account to smbForgetPassword and pass its code through, using -1
     * for a null result, with no countdown. Other builds request a check code using the country
     * code derived from the model.
     */
    private suspend fun resetDomesticPhonePassword(model: AccountViewModel): Int = suspendCoroutine {
        if (AppSetting.IS_BUSINESS_VERSION) {
            Privarex.getInstance().smbForgetPassword(model.account, object : CLCallback {
                override fun onResponse(response: Any?) {
                    val result = response as ForgetPasswordResult?
                    it.resume(result?.code ?: -1)
                }
            })
        } else {
            ASCManager.getCheckCode(model.account, null, 2, countryCode(model), object : GetCloudCheckCodeTask.GetCloudCheckCodeCallback {
                override fun onEnd(code: Int, message: String, detail: String) {
                    if (code == 0) {
                        AccountCountdownManager.start(model)
                    }
                    it.resume(code)
                }
            })
        }
    }

    /**
     * Records a Step1 timing mark before the request and a Step2 mark when the callback arrives,
     * whatever the outcome.
     */
    private suspend fun resetEmailPassword(model: AccountViewModel): Int = suspendCoroutine {
        StatisticUtils.setTime(OperationType.ForgetPassword, OperationStep.Step1)
        Privarex.getInstance().forgotPwd(model.account, TokenUtils.newToken(), object : CLCallback {
            override fun onResponse(answer: Any?) {
                val response = answer as EsdRequestResult?
                StatisticUtils.setTime(OperationType.ForgetPassword, OperationStep.Step2)
                // A failflag of 0 maps to 0, any other failflag is returned unchanged, and a null
                // response yields 100003.
                if (response != null) {
                    if (response.failflag == 0) {
                        it.resume(0)
                        // The countdown starts only on the failflag 0 branch, never on failure or
                        // a null response.
                        AccountCountdownManager.start(model)
                    } else {//有失败
                        it.resume(response.failflag)
                    }
                } else {//返回为null
                    it.resume(100003)
                }
            }
        })
    }

    /**
     * Unlike the domestic check-code path, the country code comes from CountryManager's current
     * selection rather than from the model.
     */
    private suspend fun resetOverseasPhonePassword(model: AccountViewModel): Int = suspendCoroutine {
        ASCManager.getCheckCode(model.account, null, 2, CountryManager.getInstance().getCurrentModel().getCountryCode(), object : GetCloudCheckCodeTask.GetCloudCheckCodeCallback {
            override fun onEnd(code: Int, message: String, detail: String) {
                if (code == 0) {
                    AccountCountdownManager.start(model)
                }
                it.resume(code)
            }
        })
    }

    /**
     * The when is used as an expression with no else branch, so it must cover every
     * LoginAccountType. Phone accounts are then split on whether loginLocale is DOMESTIC.
     */
    override suspend fun forgetPassword(model: AccountViewModel): Int {
        return when (model.loginType) {
            LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> resetEmailPassword(model)
            LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE -> if (model.loginLocale == LoginLocale.DOMESTIC) {
                resetDomesticPhonePassword(model)
            } else {
                resetOverseasPhonePassword(model)
            }
        }
    }
}
