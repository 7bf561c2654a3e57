package com.arcsoft.closeli.dhmain

import com.arcsoft.privarex.dhmain.viewholder.DeviceItem

/**
 * The state of the device list that DeviceListViewModel.deviceListState publishes: nothing loaded
 * yet, the devices to show, or why the list could not be made.
 */
sealed class DeviceListState {
    object Initial : DeviceListState()

    data class Success(val devices: List<DeviceItem>) : DeviceListState()

    data class Error(val message: String, val throwable: Throwable? = null) : DeviceListState()
}
