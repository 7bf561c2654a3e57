package com.arcsoft.ads_base

/** Events of an information-flow (native) ad load of one channel (BaseAdsManager.loadInformationFlow). */
interface InformationFlowListener {
    fun onAdStartLoad(adsType: AdsType, appId: String?, postId: String?) {}

    fun onAdLoaded(adsType: AdsType, appId: String?, postId: String?, nativeAd: NativeAd?) {}

    fun onAdFailedToLoad(adsType: AdsType, errorCode: Int, errorMsg: String?, appId: String?, postId: String?)

    fun onAdShow(adsType: AdsType, appId: String?, postId: String?) {}

    fun onAdClick(adsType: AdsType, appId: String?, postId: String?) {}
}
