package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * Coroutine body run from bindUpdateInfo: shows the device-updating status view.
 */
fun DeviceCommonViewBinder.showDeviceUpdatingView() {
        // Always shows DEVICE_UPDATING; no other status type can be chosen here.
        showDeviceStatusView(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATING)
    }
