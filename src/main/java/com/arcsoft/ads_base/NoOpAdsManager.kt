/*
 * Routes each ad call to the channel registered for the AdsType that the config or the caller
 * names, keeping one channel per type in a map. When the type is null or has no channel, the call
 * goes to an IDHAds with only the interface defaults. A load then reports errorCode -1 and NO_AD
 * to its listener, and init does nothing.
 */
package com.arcsoft.ads_base

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/**
 * The default ads manager: it keeps the registered channels and hands each call to the channel
 * that the config (or type) names; with no such channel a load reports that it found no ad.
 */
open class NoOpAdsManager : IAdsManager {
    /**
     * A plain HashMap with no locking; it holds at most one channel per type.
     */
    private val imls = HashMap<AdsType, IDHAds>()

    override fun hasIml(adsType: AdsType): Boolean = imls.containsKey(adsType)

    override fun addIml(adsType: AdsType, iml: IDHAds) {
        // Registering a type again replaces its channel without calling the old one's onDestroy.
        imls[adsType] = iml
    }

    /**
     * Creates the empty fallback anew on each call, so nothing is kept for a missing channel.
     */
    private fun iml(adsType: AdsType?): IDHAds = adsType?.let { imls[it] } ?: object : IDHAds {}

    override suspend fun init(context: Context, adsConfig: AdsConfig) {
        iml(adsConfig.adsType).init(context, adsConfig)
    }

    override fun loadSplash(adsConfig: AdsConfig, container: ViewGroup, listener: SplashListener) {
        iml(adsConfig.adsType).loadSplash(adsConfig, container, listener)
    }

    override fun loadBannerData(count: Int, viewGroup: ViewGroup?, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: VideoAdListener) {
        iml(adsConfig.adsType).loadBannerData(count, viewGroup, adsConfig, widthDp, heightDp, listener)
    }

    override fun loadBannerData(count: Int, viewGroup: ViewGroup?, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: BannerAdListener) {
        iml(adsConfig.adsType).loadBannerData(count, viewGroup, adsConfig, widthDp, heightDp, listener)
    }

    override fun showRewardVideo(activity: Activity, adsType: AdsType, listener: VideoAdListener) {
        iml(adsType).showRewardVideo(activity, adsType, listener)
    }

    override fun loadInformationFlowAd(activity: Activity, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: FlowAdListener) {
        iml(adsConfig.adsType).loadInformationFlowAd(activity, adsConfig, widthDp, heightDp, listener)
    }

    override fun loadInformationFlowAd(activity: Activity, container: ViewGroup, adsConfig: AdsConfig, listener: FlowAdListener) {
        iml(adsConfig.adsType).loadInformationFlowAd(activity, container, adsConfig, listener)
    }

    override fun onDestroy() {
        // Destroys each registered channel but leaves it in the map, so hasIml stays true
        // afterward.
        imls.values.forEach { it.onDestroy() }
    }
}
