package com.arcsoft.ads_base

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/**
 * One ad channel. Each load reports to its listener; a channel whose SDK isn't there keeps these
 * defaults and shows nothing.
 */
interface IDHAds {
    suspend fun init(context: Context, adsConfig: AdsConfig) {}

    fun loadBannerData(count: Int, viewGroup: ViewGroup?, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: VideoAdListener) {}

    fun loadBannerData(count: Int, viewGroup: ViewGroup?, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: BannerAdListener) {}

    fun showRewardVideo(activity: Activity, adsType: AdsType, listener: VideoAdListener) {}

    fun loadInformationFlowAd(activity: Activity, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: FlowAdListener) {}

    fun loadInformationFlowAd(activity: Activity, container: ViewGroup, adsConfig: AdsConfig, listener: FlowAdListener) {}

    fun onDestroy() {}
}
