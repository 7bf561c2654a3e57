/*
 * Reports app activation with the given time to the daily polling ad manager, then cancels the
 * caller's scope.
 */
package com.arcsoft.privarex.dhmain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import com.arcsoft.closeli.dhmain.DeviceListFragment
import com.arcsoft.closeli.dhmain.HomePageDailyPollingAdManager

/**
 * 每日轮询：通知应用已激活，随后取消所在的协程作用域
 */
internal fun DeviceListFragment.bindDataDailyPolling(scope: CoroutineScope, time: Long) {
    HomePageDailyPollingAdManager.onAppActivated(this, time)
    // Any coroutine in this scope stops at its next suspension point.
    scope.cancel()
}
