package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.dhmain.viewholder.Footer

/** 将 footers 应用到 Fragment 的入口 */
internal fun applyFootersToFragment(fragment: DeviceListFragment, footers: List<Footer>) =
    fragment.updateFooters(footers)
