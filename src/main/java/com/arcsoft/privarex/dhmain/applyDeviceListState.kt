/*
 * Forwards a DeviceListState unchanged to the fragment's handleDeviceListState, adding no logic or
 * threading.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.dhmain.DeviceListFragment
import com.arcsoft.closeli.dhmain.DeviceListState

fun applyDeviceListState(
    toDeviceListFragment: DeviceListFragment,
    state: DeviceListState
) {
    toDeviceListFragment.handleDeviceListState(state)
}
