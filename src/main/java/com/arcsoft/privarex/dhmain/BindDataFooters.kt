/*
 * Passes the footer list directly to the fragment's notifyFootersChanged.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.dhmain.viewholder.Footer
import com.arcsoft.closeli.dhmain.DeviceListFragment

/**
 * 通知 footers 变化
 */
internal fun DeviceListFragment.bindDataFooters(footers: ArrayList<Footer>) {
    notifyFootersChanged(footers)
}
