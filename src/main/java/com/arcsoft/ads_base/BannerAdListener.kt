/*
 * Callbacks of a floating banner load that reach the caller of the ads manager; BaseAdsManager
 * passes a channel's own BannerListener events on to them.
 */
package com.arcsoft.ads_base

/** Events of a floating banner load. */
interface BannerAdListener {
    /**
     * The only event without a default, so every listener must handle failure; a channel without
     * banners reports errorCode -1, a null strategy, the config's placement id as thirdAppId and
     * NO_AD as the message.
     */
    fun onBannerADError(adsType: AdsType?, adsAppId: String?, errorCode: Int, adsStrategy: String?, thirdAppId: String?, errorMsg: String?)

    fun onBannerStartADLoading(adsType: AdsType?, adsStrategy: String?, adsAppId: String?, thirdAppId: String?) {}

    fun onBannerAdLoaded(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {}

    fun onBannerADSetup(adsType: AdsType?, adsStrategy: String?, adsAppId: String?, thirdAppId: String?) {}

    fun onBannerADShow(adsType: AdsType?, adsStrategy: String?, adsAppId: String?, thirdAppId: String?) {}

    fun onBannerADClick(adsType: AdsType?, adsStrategy: String?, adsAppId: String?, thirdAppId: String?) {}

    fun onBannerADDownload(adsType: AdsType?, adsStrategy: String?, adsAppId: String?, thirdAppId: String?) {}

    fun onBannerADClose(adsType: AdsType?, adsStrategy: String?, adsAppId: String?, thirdAppId: String?) {}
}
