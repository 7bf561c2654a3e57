package com.arcsoft.closeli.dhmain2.ads

import com.arcsoft.privarex.utils.ex.emitBy
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

private val _adRefreshEvent = MutableSharedFlow<GetBootStrapAdvertResult>()

/** A new set of start-page and operation ads has come (SplashAdsPresenter): the ad views refresh. */
val adRefreshEvent: SharedFlow<GetBootStrapAdvertResult> = _adRefreshEvent

fun notifyAdRefresh(result: GetBootStrapAdvertResult) {
    _adRefreshEvent.emitBy(result)
}

private val _deviceValueAddServicesEvent = MutableSharedFlow<Long>()

/** The device value-added services ad (type "75") is there: the device rows show their services. */
val deviceValueAddServicesEvent: SharedFlow<Long> = _deviceValueAddServicesEvent

fun notifyDeviceValueAddServices() {
    _deviceValueAddServicesEvent.emitBy(System.currentTimeMillis())
}
