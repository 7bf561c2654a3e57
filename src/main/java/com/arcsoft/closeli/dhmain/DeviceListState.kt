package com.arcsoft.closeli.dhmain

import com.arcsoft.privarex.dhmain.viewholder.DeviceItem

/**
 * The state of the device list that DeviceListViewModel.deviceListState publishes: nothing loaded
 * yet, or the devices to show.
 */
sealed class DeviceListState {
    object Initial : DeviceListState()

    data class Success(val devices: List<DeviceItem>) : DeviceListState()
}
