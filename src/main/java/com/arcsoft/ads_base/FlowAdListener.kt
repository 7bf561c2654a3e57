package com.arcsoft.ads_base

/** Events of an information-flow (native) ad load. */
interface FlowAdListener {
    fun onAdFailedToLoad(adsType: AdsType?, errorCode: Int, errorMsg: String?, adsStrategy: String?, adsAppId: String?)
}
