package com.arcsoft.ads_base

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup

/**
 * The base of the channels that run an ad SDK (ThirdAdsManager creates them by AdsType's class
 * name): the channel's type, and the splash, banner and information-flow loads that each channel
 * runs through its SDK and reports to its listener. A loaded splash ad may be kept for the next
 * start while isCacheValid says so.
 */
abstract class BaseAdsManager : IDHAds {

    abstract fun getAdsType(): AdsType

    @get:JvmName("adsTypeValue")
    val adsType: AdsType
        get() = getAdsType()

    override suspend fun init(context: Context, adsConfig: AdsConfig) {
        Log.d(TAG, "${getAdsType()} init: $adsConfig")
    }

    open fun preloadSplash(postId: String?, container: ViewGroup, splashListener: SplashListener?) {
        Log.d(TAG, "${getAdsType()} preloadSplash: $postId")
    }

    open fun loadBannerData(index: Int, viewGroup: ViewGroup?, adsConfig: AdsConfig, width: Float, height: Float, bannerListener: BannerListener?) {
        Log.d(TAG, "${getAdsType()} loadBannerData: $index")
    }

    open fun loadInformationFlow(context: Context, adsConfig: AdsConfig, width: Float, height: Float, informationFlowListener: InformationFlowListener?) {
        Log.d(TAG, "${getAdsType()} loadInformationFlow")
    }

    /** Whether a splash ad loaded at [loadTime] is young enough to be shown. */
    fun isCacheValid(loadTime: Long): Boolean = System.currentTimeMillis() - loadTime < SPLASH_CACHE_TIME

    protected fun Context?.getActivityByContext(): Activity? = ActivityHelper.getActivity(this)

    override fun onDestroy() {
        Log.d(TAG, "${getAdsType()} onDestroy")
    }

    companion object {
        private const val TAG = "BaseAdsManager"

        /** How long a loaded splash ad is kept, milliseconds. */
        const val SPLASH_CACHE_TIME = 30 * 60 * 1000L
    }
}
