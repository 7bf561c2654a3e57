/*
 * Handles a successful clip save: hides the progress circle, shows the save-success toast, and
 * leaves clip mode through onClipMode(false).
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.privarex.R
import com.arcsoft.closeli.dhlive.functionfrag.LivePlayBackFrag
import com.arcsoft.closeli.utils.SystemUtils

/**

 * 录像文件保存成功

 * @receiver LivePlayBackFrag
 */
fun LivePlayBackFrag.onSaveClipSuccess() {
    SystemUtils.hideProgressCircle()
    SystemUtils.showShortToast(
        activity,
        R.string.setting_monitor_save_success
    )
    onClipMode(false)
}
