/*
 * Wraps the Pangle SDK so it can serve splash (app-open) ads through the shared BaseAdsManager
 * interface. init copies the app and slot ids from AdsConfig and builds a PAGConfig, so it has to
 * run before preloadSplash. preloadSplash starts the SDK with that config only when it is not yet
 * running, then calls startADLoading. startADLoading either reuses the cached ad or requests a new
 * one. Both paths give the caller, through onAdLoaded, a callback that shows the ad on the
 * container's Activity, and SplashInteractionListener reports what happens next.
 */
package com.arcsoft.ads_pangle_global

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.arcsoft.ads_base.AdsConfig
import com.arcsoft.ads_base.AdsType
import com.arcsoft.ads_base.BaseAdsManager
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.arcsoft.ads_base.SplashListener

class AdPangleGlobalManager : BaseAdsManager() {
    /**
     * Stays null until init runs with a non-null appId, and is passed to PAGSdk.init as it is.
     */
    private var adConfig : PAGConfig? = null
    internal var mAppId: String? = null
    internal var mSplashPostId: String? = null
    private var mRewardVideoPostId: String? = null
    private var mBannerPostId: String? = null
    /**
     * Timeout for each app-open request; stays 3500 when config.timeout is null or its toInt
     * conversion throws NumberFormatException.
     */
    private var mTimeOut = 3500
    /**
     * Holds the slot id, the load time from System.currentTimeMillis and the loaded ad, so a
     * cached ad is only reused for the same slot.
     */
    private var splashAdCache: Triple<String, Long, PAGAppOpenAd>? = null
    private var splashListener: SplashListener? = null

    companion object {
        private const val TAG = "AdPangleGlobalManager"
        private const val ADVERTISER_ID = "pangle"
    }

    /**
     * Blocks a second init from rebuilding adConfig; it is cleared when appId is missing or when
     * the SDK fails to start.
     */
    private var isStartingInit = false;

    override fun getAdsType(): AdsType {
        return AdsType.Pangle_Global
    }

    /**
     * Runs on every init call, before the re-entry check, so the ids always come from the latest
     * config even when adConfig is kept.
     */
    private fun initParams(config : AdsConfig){
        mAppId = config.appId
        mSplashPostId = config.splashPostId
        mRewardVideoPostId = config.rewardVideoPostId
        mBannerPostId = config.bannerPostId
        config.timeout?.let {
            try {
                mTimeOut = it.toInt()
            }catch (e: NumberFormatException){
                e.message
            }
        }
    }

    /**
     * Only builds the PAGConfig; the SDK itself is started lazily in preloadSplash.
     */
    override suspend fun init(context: Context, adsConfig: AdsConfig) {
        super.init(context, adsConfig)
        initParams(adsConfig)
        if (isStartingInit) {
            return
        }
        isStartingInit = true
        Log.d(TAG, "init")
        if (mAppId == null) {
            isStartingInit = false
            return
        }
        adConfig = PAGConfig.Builder()
            .appId(mAppId)
            .useTextureView(false)
            .debugLog(false)
            .supportMultiProcess(false)
            .needClearTaskReset()
            .build()
    }

    override fun preloadSplash(
        adsMode: String?,
        container: ViewGroup,
        listener: SplashListener?
    ) {
        super.preloadSplash(adsMode, container, listener)

        // A missing slot id is reported as code -1 before the SDK is touched.
        if(mSplashPostId == null) {
            listener?.onAdFailedToLoad(adsType,ADVERTISER_ID,-1,"广告位ID为空",mAppId,mSplashPostId.toString())
            return
        }

        // When the SDK already reports success, loading starts at once; otherwise it starts from
        // the init success callback, using the container's context.
        if(PAGSdk.isInitSuccess()){
            Log.i(TAG, "PAGSdk.init isInitSuccess: ")
            startADLoading(listener)
        }else{
            PAGSdk.init(container.context, adConfig, object : PAGSdk.PAGInitCallback{
                override fun fail(code: Int, msg: String) {
                    Log.i(TAG, "PAGSdk.init fail:  code = $code msg = $msg")
                    // Clearing the flag lets a later init call build the config again.
                    isStartingInit = false
                    listener?.onAdFailedToLoad(adsType,ADVERTISER_ID,-1,"广告SDK初始化失败",mAppId,mSplashPostId.toString())
                }

                override fun success() {
                    Log.i(TAG, "PAGSdk.init success: ")
                    startADLoading(listener)
                }
            })
        }
    }

    private var mAppOpenAdListener: PAGAppOpenAdLoadListener? = null

    /**
     * Public, but it expects mSplashPostId to be non-null, as the !! below throws otherwise;
     * preloadSplash checks this before calling.
     */
    fun startADLoading(listener: SplashListener?) {
        // The callbacks below read this field rather than the parameter, so if a second load
        // starts before the first returns, both results go to the newer listener.
        this.splashListener = listener;
        val adId = mSplashPostId!!
        splashListener?.StartADLoading(adsType, ADVERTISER_ID, mAppId, adId)

        // 1. 缓存命中直接展示
        val cache = splashAdCache?.takeIf { it.first == adId && isCacheValid(it.second) }
        // For example, an ad cached for slot "A" is ignored when adId is "B", and a fresh request
        // is made instead.
        val cachedAd = cache?.third
        if (cache != null && cachedAd != null) {
            Log.d(TAG, "startADLoading: use cache")
            splashListener?.onAdLoaded(
                adsType,
                ADVERTISER_ID,
                mAppId,
                mSplashPostId,
            ) { container ->
                showSplashAd(cachedAd, container.context, splashListener)
            }
            return
        }

        // 2. 无缓存异步加载
        mAppOpenAdListener = object : PAGAppOpenAdLoadListener {
            override fun onAdLoaded(ad: PAGAppOpenAd?) {
                Log.d(TAG, "开屏广告请求成功")
                if (ad == null) {
                    Log.d(TAG, "广告返回异常")
                    splashListener?.onAdFailedToLoad(
                        adsType,
                        ADVERTISER_ID,
                        -1,
                        "广告返回异常",
                        mAppId,
                        adId
                    )
                    return
                }
                // The ad is cached before it is reported, so a later startADLoading can reuse it
                // if it was never shown.
                splashAdCache = Triple(adId, System.currentTimeMillis(), ad)
                splashListener?.onAdLoaded(
                    adsType,
                    ADVERTISER_ID,
                    mAppId,
                    mSplashPostId,
                ) { container ->
                    showSplashAd(ad, container.context, splashListener)
                }

            }

            // Unlike the null-ad case, this passes the SDK's own code and message through.
            override fun onError(code: Int, message: String) {
                Log.d(TAG, "PAGAppOpenAdLoadListener onError code=$code  message=$message")
                splashListener?.onAdFailedToLoad(
                    adsType,
                    ADVERTISER_ID,
                    code,
                    message,
                    mAppId,
                    adId
                )
            }

        }
        // A new request is built for each load, carrying mTimeOut.
        val requestInfo: PAGAppOpenRequest = PAGAppOpenRequest()
        requestInfo.setTimeout(mTimeOut);
        PAGAppOpenAd.loadAd(adId, requestInfo, mAppOpenAdListener!!)
    }

    /**
     * The cache is cleared before showing, so a shown ad is not handed out again; context must be
     * an Activity for the cast to succeed.
     */
    private fun showSplashAd(ad: PAGAppOpenAd, context: Context, listener: SplashListener?) {
        splashAdCache = null
        ad.setAdInteractionListener(
            SplashInteractionListener(
                listener,
                this
            )
        )
        ad.show((context as Activity))
    }

}
