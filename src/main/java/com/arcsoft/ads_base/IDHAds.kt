package com.arcsoft.ads_base

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/**
 * One ad channel. Each load reports to its listener; a channel that has no such ad keeps these
 * defaults, which report that to the listener and show nothing.
 */
interface IDHAds {
    suspend fun init(context: Context, adsConfig: AdsConfig) {}

    /** Loads the config's splash ad for [container] (SplashAdsActivity walks the splash chain with it). */
    fun loadSplash(adsConfig: AdsConfig, container: ViewGroup, listener: SplashListener) {
        listener.onAdFailedToLoad(adsConfig.adsType ?: AdsType.Custom, null, -1, NO_AD, adsConfig.appId, adsConfig.placementId)
    }

    fun loadBannerData(count: Int, viewGroup: ViewGroup?, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: VideoAdListener) {
        listener.onBannerADError(adsConfig.adsType, adsConfig.appId, -1, null, adsConfig.placementId, NO_AD)
    }

    fun loadBannerData(count: Int, viewGroup: ViewGroup?, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: BannerAdListener) {
        listener.onBannerADError(adsConfig.adsType, adsConfig.appId, -1, null, adsConfig.placementId, NO_AD)
    }

    fun showRewardVideo(activity: Activity, adsType: AdsType, listener: VideoAdListener) {
        listener.onVideoADError(adsType, null, -1, null, null, NO_AD)
    }

    fun loadInformationFlowAd(activity: Activity, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: FlowAdListener) {
        listener.onAdFailedToLoad(adsConfig.adsType, -1, NO_AD, adsConfig.placementId, adsConfig.appId)
    }

    fun loadInformationFlowAd(activity: Activity, container: ViewGroup, adsConfig: AdsConfig, listener: FlowAdListener) {
        loadInformationFlowAd(activity, adsConfig, 0f, 0f, listener)
    }

    fun onDestroy() {}

    companion object {
        const val NO_AD = "no such ad in this channel"
    }
}
