package com.arcsoft.ads_base

/** Events of an information-flow (native) ad load. */
interface FlowAdListener {
    fun onAdFailedToLoad(adsType: AdsType?, errorCode: Int, errorMsg: String?, adsStrategy: String?, adsAppId: String?)

    fun onAdStartLoad(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {}

    /** The ad is ready; [view] holds what the channel made. */
    fun onAdLoaded(adsType: AdsType, adsStrategy: String?, adsAppId: String?, view: AdView?) {}

    fun onAdShow(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {}

    fun onAdClick(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {}

    fun onCloseClick(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {}
}
