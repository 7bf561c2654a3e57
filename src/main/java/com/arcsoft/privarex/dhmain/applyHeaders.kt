package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.dhmain.viewholder.Header

/**
 * Passes the header list straight to the fragment. An empty list is forwarded too.
 */
fun applyHeaders(toDeviceListFragment: DeviceListFragment, list: List<Header>
) {
    toDeviceListFragment.updateHeaders(list)
}
