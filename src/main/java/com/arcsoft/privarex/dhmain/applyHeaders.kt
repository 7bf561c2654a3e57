/*
 * Hands a list of Header items unchanged to the fragment's updateHeaders.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.dhmain.viewholder.Header
import com.arcsoft.closeli.dhmain.DeviceListFragment

fun applyHeaders(toDeviceListFragment: DeviceListFragment, list: List<Header>
) {
    toDeviceListFragment.updateHeaders(list)
}
