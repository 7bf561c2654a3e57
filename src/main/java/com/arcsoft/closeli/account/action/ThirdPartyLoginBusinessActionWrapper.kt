/*
 * Sends third-party login and account binding to a platform-specific action chosen by
 * model.loginPlatform. Each call builds a new FaceBookLoginBusinessAction or
 * WeChatLoginBusinessAction with this wrapper's loginEnvironment. It returns that action's result
 * code unchanged, so no state is kept between calls. Only the binding path writes a log line.
 */
package com.arcsoft.closeli.account.action

import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.LoginPlatform
import com.arcsoft.closeli.account.action.login.FaceBookLoginBusinessAction
import com.arcsoft.closeli.account.action.login.WeChatLoginBusinessAction
import com.v2.clsdk.common.Logger2
import login.LoginEnvironment

class ThirdPartyLoginBusinessActionWrapper(val loginEnvironment: LoginEnvironment) :
    BusinessAction() {

    override suspend fun bindThirdPartyAccountLogin(model: AccountViewModel): Int {
        Logger2.log(TAG, "ThirdPartyLoginBusinessActionWrapper#bindThirdPartyAccountLogin")
        // The inner return statements leave the function directly, so each branch's result is
        // returned without going through the when value.
        return when (model.loginPlatform) {
            LoginPlatform.LOGIN_PLATFORM_FACEBOOK -> {
                return FaceBookLoginBusinessAction(loginEnvironment).bindThirdPartyAccountLogin(model)
            }
            LoginPlatform.LOGIN_PLATFORM_WECHAT -> {
                return WeChatLoginBusinessAction(loginEnvironment).bindThirdPartyAccountLogin(model)
            }
            else -> TODO("Not yet implemented")
        }
    }

    /**
     * Uses the same platform dispatch as binding, but calls login on the new action, so any change
     * to the platform list must be made in both methods.
     */
    override suspend fun login(model: AccountViewModel): Int {
        return when (model.loginPlatform) {
            LoginPlatform.LOGIN_PLATFORM_FACEBOOK -> {
                return FaceBookLoginBusinessAction(loginEnvironment).login(model)
            }
            LoginPlatform.LOGIN_PLATFORM_WECHAT -> {
                return WeChatLoginBusinessAction(loginEnvironment).login(model)
            }
            else -> TODO("Not yet implemented")
        }
    }

    companion object {
        private const val TAG = "ThirdPartyLoginBusinessActionWrapper"
    }
}
