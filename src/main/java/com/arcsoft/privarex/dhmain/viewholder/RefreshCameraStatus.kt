package com.arcsoft.privarex.dhmain.viewholder

import app.devicemodel.UpdateStatus
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * Coroutine body run from bindUpdateInfo: refreshes the common view for the given status.
 */
fun DeviceCommonViewBinder.initView(status: UpdateStatus) {
        // Passes the caller's status through unchanged, unlike refreshCameraStatus, which passes
        // none.
        refreshCommonViewByCameraStatus(status)
    }
