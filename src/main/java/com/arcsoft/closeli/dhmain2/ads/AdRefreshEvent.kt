package com.arcsoft.closeli.dhmain2.ads

import com.arcsoft.privarex.utils.ex.emitBy
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The bootstrap ads were fetched again: the new result and when. The rows and pages that show ads
 * reload them on it.
 */
val adRefreshEvent = MutableSharedFlow<Pair<GetBootStrapAdvertResult?, Long>>()

fun notifyAdRefresh(result: GetBootStrapAdvertResult?) {
    adRefreshEvent.emitBy(Pair(result, System.currentTimeMillis()))
}
