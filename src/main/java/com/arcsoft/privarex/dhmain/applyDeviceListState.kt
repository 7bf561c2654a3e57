package com.arcsoft.privarex.dhmain

/**
 * Passes each state to the fragment unchanged. No filtering or deduplication happens here.
 */
fun applyDeviceListState(
    toDeviceListFragment: DeviceListFragment,
    state: DeviceListState
) {
    toDeviceListFragment.handleDeviceListState(state)
}
