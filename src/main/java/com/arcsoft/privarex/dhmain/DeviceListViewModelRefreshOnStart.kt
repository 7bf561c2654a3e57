/*
 * Starts a device-list refresh by delegating straight to refreshDeviceList.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.dhmain.DeviceListViewModel

/**
 * 刷新设备列表
 */
fun DeviceListViewModel.refreshOnStart() {
    refreshDeviceList()
}
