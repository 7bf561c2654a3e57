/*
 * Singleton BusinessAction whose confirm override performs no work and always returns result code
 * 0.
 */
package com.arcsoft.closeli.account.action

import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.BusinessAction

object  ConfirmAction : BusinessAction() {
    private const val TAG = "ConfirmAction"

    override suspend fun confirm(model: AccountViewModel): Int {
        return 0
    }
}
