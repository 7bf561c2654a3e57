package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.dhmain.viewholder.Footer
import com.arcsoft.closeli.dhmain.DeviceListFragment

/** 将 footers 应用到 Fragment 的入口 */
internal fun applyFootersToFragment(fragment: DeviceListFragment, footers: List<Footer>) =
    fragment.updateFooters(footers)
