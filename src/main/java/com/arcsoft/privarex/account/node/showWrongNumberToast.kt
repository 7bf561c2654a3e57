/*
 * Hides the progress circle, then shows a short toast in the node's context with the wrong-number
 * message.
 */
package com.arcsoft.privarex.account.node

import android.widget.Toast

import com.arcsoft.privarex.R
import com.arcsoft.closeli.utils.SystemUtils

internal fun showWrongNumberToast(node: NormalLoginViewNode) {
    SystemUtils.hideProgressCircle()
    Toast.makeText(
        node.mContext,
        R.string.setting_share_wrong_number_content_ed,
        Toast.LENGTH_SHORT
    ).show()
}
