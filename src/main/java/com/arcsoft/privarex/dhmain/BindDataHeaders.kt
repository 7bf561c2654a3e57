/*
 * Passes the header list directly to the fragment's notifyHeadersChanged.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.dhmain.viewholder.Header
import com.arcsoft.closeli.dhmain.DeviceListFragment

/**
 * 通知 headers 变化
 */
internal fun DeviceListFragment.bindDataHeaders(headers: ArrayList<Header>) {
    notifyHeadersChanged(headers)
}
