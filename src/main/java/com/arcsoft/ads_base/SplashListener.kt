package com.arcsoft.ads_base

import android.view.ViewGroup

/**
 * Events of a splash-ad load of one channel (BaseAdsManager.preloadSplash). [screenType] names the
 * channel; onAdLoaded hands over how to show the ad in a container.
 */
interface SplashListener {
    fun StartADLoading(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?) {}

    fun onAdLoaded(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?, show: (ViewGroup) -> Unit) {}

    fun onAdFailedToLoad(adsType: AdsType, screenType: String?, errorCode: Int, errorMessage: String?, mAdsId: String?, mPostId: String?)

    fun onAdStart(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?) {}

    fun onAdClick(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?) {}

    fun onAdShowComplete(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?) {}
}
