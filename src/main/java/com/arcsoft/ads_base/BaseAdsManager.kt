package com.arcsoft.ads_base

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup

/**
 * The base of the channels that run an ad SDK (ThirdAdsManager creates them by AdsType's class
 * name): the channel's type, and the splash, banner and information-flow loads that each channel
 * runs through its SDK and reports to its listener. A loaded splash ad may be kept for the next
 * start while isCacheValid says so. The ads manager's banner and information-flow loads (IDHAds)
 * run the channel's own loads, whose events go on to the manager's listener; a channel that offers
 * no such load reports that it has no ad.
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

    override fun loadSplash(adsConfig: AdsConfig, container: ViewGroup, listener: SplashListener) =
        preloadSplash(adsConfig.splashPostId, container, listener)

    override fun loadBannerData(count: Int, viewGroup: ViewGroup?, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: BannerAdListener) {
        if (!offers("loadBannerData", Int::class.java, ViewGroup::class.java, AdsConfig::class.java, Float::class.java, Float::class.java, BannerListener::class.java)) {
            return super.loadBannerData(count, viewGroup, adsConfig, widthDp, heightDp, listener)
        }
        loadBannerData(count, viewGroup, adsConfig, widthDp, heightDp, object : BannerListener {
            override fun onBannerAdLoaded(adsType: AdsType, appId: String?, postId: String?) = listener.onBannerAdLoaded(adsType, postId, appId)
            override fun onBannerADError(adsType: AdsType, adsStrategy: String?, errorCode: Int, errorMsg: String?, appId: String?, postId: String?) =
                listener.onBannerADError(adsType, appId, errorCode, adsStrategy, postId, errorMsg)
            override fun onBannerADShow(adsType: AdsType, adsStrategy: String?, appId: String?, postId: String?) = listener.onBannerADShow(adsType, adsStrategy, appId, postId)
            override fun onBannerADClick(adsType: AdsType, adsStrategy: String?, appId: String?, postId: String?) = listener.onBannerADClick(adsType, adsStrategy, appId, postId)
            override fun onBannerADClose(adsType: AdsType, adsStrategy: String?, appId: String?, postId: String?) = listener.onBannerADClose(adsType, adsStrategy, appId, postId)
        })
    }

    override fun loadInformationFlowAd(activity: Activity, adsConfig: AdsConfig, widthDp: Float, heightDp: Float, listener: FlowAdListener) {
        if (!offers("loadInformationFlow", Context::class.java, AdsConfig::class.java, Float::class.java, Float::class.java, InformationFlowListener::class.java)) {
            return super.loadInformationFlowAd(activity, adsConfig, widthDp, heightDp, listener)
        }
        loadInformationFlow(activity, adsConfig, widthDp, heightDp, object : InformationFlowListener {
            override fun onAdStartLoad(adsType: AdsType, appId: String?, postId: String?) = listener.onAdStartLoad(adsType, postId, appId)
            override fun onAdLoaded(adsType: AdsType, appId: String?, postId: String?, nativeAd: NativeAd?) =
                listener.onAdLoaded(adsType, postId, appId, nativeAd?.let { AdView(it.getView()) })
            override fun onAdFailedToLoad(adsType: AdsType, errorCode: Int, errorMsg: String?, appId: String?, postId: String?) =
                listener.onAdFailedToLoad(adsType, errorCode, errorMsg, postId, appId)
            override fun onAdShow(adsType: AdsType, appId: String?, postId: String?) = listener.onAdShow(adsType, postId, appId)
            override fun onAdClick(adsType: AdsType, appId: String?, postId: String?) = listener.onAdClick(adsType, postId, appId)
        })
    }

    /** Whether this channel has its own form of the load [name] (the base's only logs). */
    private fun offers(name: String, vararg types: Class<*>): Boolean =
        javaClass.getMethod(name, *types).declaringClass != BaseAdsManager::class.java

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
