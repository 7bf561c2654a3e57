package com.arcsoft.ads_base

/** Events of a reward video or banner load. Each event but onVideoADError does nothing unless overridden. */
interface VideoAdListener {
    fun onVideoADError(adsType: AdsType?, adId: String?, errorCode: Int, impressionId: String?, tag: String?, errorMsg: String?)

    fun StartADLoading(adsType: AdsType, adId: String?, mediaId: String?, placementId: String?) {}

    fun onAdStart(adsType: AdsType, adId: String?, mediaId: String?, placementId: String?) {}

    fun onAdLoaded(adsType: AdsType, adId: String?, mediaId: String?, placementId: String?, adInfo: AdsLoadedInfo) {}

    fun onBannerAdLoaded(adsType: AdsType, adId: String?, placementId: String?) {}

    fun onAdShowComplete(adsType: AdsType, adId: String?, mediaId: String?, placementId: String?) {}

    fun onBannerADShow(adsType: AdsType?, adId: String?, impressionId: String?, tag: String?) {}

    fun onAdClick(adsType: AdsType, adId: String?, impressionId: String?, tag: String?) {}

    fun onBannerADClick(adsType: AdsType?, adId: String?, impressionId: String?, tag: String?) {}

    fun onBannerADClose(adsType: AdsType?, adId: String?, impressionId: String?, tag: String?) {}

    fun onAdFailedToLoad(adsType: AdsType, adId: String?, errorCode: Int, mediaId: String?, placementId: String?, errorMsg: String?) {}

    fun onBannerADError(adsType: AdsType?, adId: String?, errorCode: Int, impressionId: String?, tag: String?, errorMsg: String?) {}

    /** No channel had an ad. */
    fun onAllAdFailedToLoad() {}

    fun onPrepareToStart(adsType: AdsType) {}

    /** Whether the view that would show the ad is still there. */
    fun isContainerActive(): Boolean = true
}
