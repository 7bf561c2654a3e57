package com.arcsoft.privarex.dhmain.viewholder

/**
 * Coroutine body run from bindUpdateInfo: refreshes the common view with the default status.
 */
fun DeviceCommonViewBinder.refreshCameraStatus() {
        // Called with no status, unlike initView, which passes one through.
        refreshCommonViewByCameraStatus()
    }
