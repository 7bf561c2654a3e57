/*
 * Waits 2000 ms, then clears isRefreshing; cancelling during the wait leaves it unchanged.
 */
package com.arcsoft.privarex.dhmain

import kotlinx.coroutines.delay
import com.arcsoft.closeli.dhmain.DeviceListViewModel

/**
 * 2000ms后重置刷新状态
 */
internal suspend fun DeviceListViewModel.resetRefreshingAfterDelay() {
    delay(2000)
    isRefreshing = false
}
