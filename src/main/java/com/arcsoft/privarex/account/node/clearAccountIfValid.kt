/*
 * When valid is true, empties the account field, puts the cursor at 0 and sets the view-model
 * account to null.
 */
package com.arcsoft.privarex.account.node

import com.arcsoft.privarex.widget.GeneralEditText

internal fun clearAccountIfValid(
    valid: Boolean,
    etLoginAccount: GeneralEditText,
    node: NormalLoginViewNode
) {
    if (valid) {
        etLoginAccount.setText("")
        etLoginAccount.setSelection(0)
        node.viewModel.account = null
    }
}
