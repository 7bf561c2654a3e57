package com.arcsoft.privarex.dhmain

import com.privarex.devicecomponents.DeviceManager
import com.arcsoft.closeli.dhmain.DeviceListFragment

/** 更新范围 */
internal fun updateRange(fragment: DeviceListFragment, start: Int, end: Int) =
    DeviceManager.getInstance().refreshRange(
        fragment.requireActivity().contentResolver,
        start,
        end
    )
