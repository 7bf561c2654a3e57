package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * Coroutine body run from bindUpdateInfo: refreshes the common view with the default status.
 */
fun DeviceCommonViewBinder.refreshCameraStatus() {
        // Called with no status, unlike initView, which passes one through.
        refreshCommonViewByCameraStatus()
    }
