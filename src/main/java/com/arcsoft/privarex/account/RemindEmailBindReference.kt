/*
 * Wraps the third-party account binding call as a suspend invokable object, passing the view model
 * through and returning the wrapper's integer result unchanged.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel

import com.arcsoft.closeli.account.action.ThirdPartyLoginBusinessActionWrapper

/**
 * 提示绑定邮箱的操作之一
 */
internal class RemindEmailBindReference(
    private val receiver: ThirdPartyLoginBusinessActionWrapper
) {
    suspend operator fun invoke(model: AccountViewModel): Int {
        return receiver.bindThirdPartyAccountLogin(model)
    }
}
