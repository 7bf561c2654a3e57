/*
 * Hides the progress circle, then shows a positive alert dialog on the node's activity with the
 * invalid-name string.
 */
package com.arcsoft.privarex.account.node

import com.arcsoft.privarex.R
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils

internal fun showInvalidNameAlert(node: NormalLoginViewNode) {
    SystemUtils.hideProgressCircle()
    UIApiUtils.showPositiveAlertDialog(
        node.mActivity, node.getString(
            R.string.login_invalid_name_ed
        )
    )
}
