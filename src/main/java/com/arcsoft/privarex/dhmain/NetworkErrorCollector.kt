/*
 * Collects network-error flags from a flow, logging each one and then rebuilding the device list's
 * header and footer lists on the main thread through the fragment's view model.
 */
package com.arcsoft.privarex.dhmain

import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.dhmain.DeviceListFragment

class NetworkErrorCollector(private val fragment: DeviceListFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Logger2.info("DeviceListFragment", "DeviceListFragment#bindData- isNetworkError=$value")
        // 网络状态变化时更新 Header/Footer 展示
        withContext(Dispatchers.Main) {
            // The flag itself is only logged, and neither refresh call receives it.
            fragment.viewModel.refreshRecyclerHeaderList(fragment)
            fragment.viewModel.refreshRecyclerFooterList()
        }
    }
}
