package com.arcsoft.privarex.dhmain.viewholder

/**
 * Coroutine body run from bindUpdateInfo: shows the device-updating status view.
 */
fun DeviceCommonViewBinder.showDeviceUpdatingView() {
        // Always shows DEVICE_UPDATING; no other status type can be chosen here.
        showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATING)
    }
