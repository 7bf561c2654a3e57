/*
 * Routes login to one of two lazily created login actions based on the model's platform and the
 * build flavour.
 */
package com.arcsoft.closeli.account.action

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.LoginPlatform
import com.arcsoft.closeli.account.action.login.NormalLoginBusinessAction
import com.arcsoft.closeli.account.action.login.SMBLoginBusinessAction

object  LoginBusinessActionWrapper : BusinessAction() {
    private const val TAG = "LoginBusinessActionWrapper"

    /**
     * Each action is created on first use and reused for every later login, because the wrapper is
     * a singleton.
     */
    private val smbAction by lazy {SMBLoginBusinessAction()}
    val normalAction by lazy {NormalLoginBusinessAction()}

    override suspend fun login(model: AccountViewModel): Int {
        // Only the default platform on a business build goes to the SMB action; every other case
        // uses the normal action.
        return when(model.loginPlatform) {
            LoginPlatform.LOGIN_PLATFORM_DEFAULT -> {
                if (AppSetting.IS_BUSINESS_VERSION) {
                    smbAction.login(model)
                } else {
                    normalAction.login(model)
                }
            }
            else -> {
                normalAction.login(model)
            }
        }
    }

}
