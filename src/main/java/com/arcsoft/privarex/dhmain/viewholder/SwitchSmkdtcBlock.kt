/*
 * Binder extension that forwards to switchSmkdtc on whatever cameraInfo the binder holds when
 * called.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.closeli.utils.ex.switchSmkdtc
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

suspend fun DeviceCommonViewBinder.switchSmkdtcBlock() {
    cameraInfo.switchSmkdtc()
}
