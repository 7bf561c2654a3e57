/*
 * Callbacks of one channel's own banner load, which BaseAdsManager wraps and forwards to the
 * caller's BannerAdListener.
 */
package com.arcsoft.ads_base

/** Events of a banner load of one channel (BaseAdsManager.loadBannerData). */
interface BannerListener {
    fun onBannerAdLoaded(adsType: AdsType, appId: String?, postId: String?) {}

    /**
     * The one event every implementation must supply; unlike BannerAdListener's, its AdsType is
     * non-null.
     */
    fun onBannerADError(adsType: AdsType, adsStrategy: String?, errorCode: Int, errorMsg: String?, appId: String?, postId: String?)

    fun onBannerADShow(adsType: AdsType, adsStrategy: String?, appId: String?, postId: String?) {}

    fun onBannerADClick(adsType: AdsType, adsStrategy: String?, appId: String?, postId: String?) {}

    fun onBannerADClose(adsType: AdsType, adsStrategy: String?, appId: String?, postId: String?) {}
}
