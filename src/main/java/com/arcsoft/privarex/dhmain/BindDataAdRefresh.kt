/*
 * Handles an advert refresh event by logging it and then awaiting the supplied advert-loading
 * function.
 */
package com.arcsoft.privarex.dhmain

import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Job
import com.arcsoft.closeli.dhmain.DeviceListFragment

/**
 * 收到广告刷新事件后重新加载广告
 */
internal suspend fun DeviceListFragment.bindDataAdRefresh(
    event: Pair<GetBootStrapAdvertResult?, Long>,
    adsFunction: suspend () -> Job
) {
    Logger2.trace("DeviceListFragment", "DeviceListFragment#bindData- onEvent @adRefreshEvent")
    // The event pair is not read, and the Job the callback returns is not joined.
    adsFunction()
}
