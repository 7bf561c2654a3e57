/*
 * Sends registration to FaceBookRegisterAction or WeChatRegisterAction according to
 * model.loginPlatform. It builds each action with the wrapper's loginEnvironment and returns that
 * action's result code.
 */
package com.arcsoft.closeli.account.action

import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction
import com.arcsoft.closeli.account.LoginPlatform
import com.arcsoft.closeli.account.action.register.FaceBookRegisterAction
import com.arcsoft.closeli.account.action.register.WeChatRegisterAction
import login.LoginEnvironment

class ThirdPartyRegisterActionWrapper(val loginEnvironment: LoginEnvironment) :
    BusinessAction() {

    override suspend fun register(model: AccountViewModel): Int {
        // This when is an expression with no else branch, so the compiler requires a branch for
        // every LoginPlatform value, and a new platform needs an entry here.
        return when (model.loginPlatform) {
            LoginPlatform.LOGIN_PLATFORM_DEFAULT -> TODO("Not yet implemented")
            LoginPlatform.LOGIN_PLATFORM_FACEBOOK -> {
                FaceBookRegisterAction(loginEnvironment).register(model)
            }
            LoginPlatform.LOGIN_PLATFORM_WECHAT -> {
                WeChatRegisterAction(loginEnvironment).register(model)
            }
        }
    }

    companion object {
        private const val TAG = "RegisterBusinessActionWrapper"
    }
}
