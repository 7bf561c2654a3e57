/*
 * Picks the next registration step from the view model's login type and returns that step's Int
 * result.
 */
package com.arcsoft.privarex.account

import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.LoginAccountType

import com.arcsoft.closeli.account.action.ConfirmAction
import com.arcsoft.closeli.account.action.SendCheckCodeActionWrapper

internal suspend fun registerLinkBranch(viewModel: AccountViewModel): Int {
    // Only the phone type sends a check code; every other login type goes straight to confirm.
    return if (viewModel.loginType != LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE) {
        return ConfirmAction.confirm(viewModel)
    } else {
        return SendCheckCodeActionWrapper(1).sendCheckCode(viewModel)
    }
}
