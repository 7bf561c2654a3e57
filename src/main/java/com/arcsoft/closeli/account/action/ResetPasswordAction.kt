/*
 * Resets an account password by choosing one of two back ends from a build flag, and returns the
 * result code from a suspend function. suspendCoroutine holds the caller until the chosen callback
 * reports a code.
 */
package com.arcsoft.closeli.account.action

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.ResetCloudPasswordTask
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.SMBRequestResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ResetPasswordAction : BusinessAction() {

    private const val TAG = "ResetPasswordAction"

    /**
     * Each back end's callback resumes the continuation once. If a callback never fires, the
     * caller stays suspended.
     */
    override suspend fun resetPassword(model: AccountViewModel): Int {
        return suspendCoroutine { continuation ->
            if (AppSetting.IS_BUSINESS_VERSION) {
                Privarex.getInstance().smbResetPassword(
                    model.account, model.password, model.checkCode,
                    CLCallback { response ->
                        val result = response as SMBRequestResult?
                        SystemUtils.hideProgressCircle()
                        // The progress circle is hidden before resuming. A null result, or a null
                        // code, returns -1.
                        continuation.resume(result?.code ?: -1)
                    }
                )
            } else {
                ASCManager.resetPassword(
                    model.account,
                    model.password,
                    model.checkCode,
                    countryCode(model),
                    object : ResetCloudPasswordTask.ResetCloudPasswordCallback {
                        override fun onEnd(code: Int) {
                            // This path returns the callback's code unchanged, with no progress
                            // handling.
                            continuation.resume(code)
                        }
                    })
            }
        }
    }
}
