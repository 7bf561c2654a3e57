/*
 * Runs TopOn ads for the host app. init checks EU consent with a bounded wait, then starts the SDK
 * from a comma-joined app ID and stores the splash placement and timeout. Banner loads add an
 * ATBannerView to the caller's container and pass its events to BannerAdListener. Native loads
 * wrap the SDK view in NativeAdWrapper once the ad is ready. preloadSplash either reuses the
 * cached splash ad or builds a new ATSplashAd whose callbacks report to the current
 * splashListener. It depends on init having run first, because the splash placement, app ID and
 * timeout are set only there.
 */
package com.arcsoft.ads_topon_max_global

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.arcsoft.ads_base.AdsConfig
import com.arcsoft.ads_base.AdsType
import com.arcsoft.ads_base.BaseAdsManager
import com.brilano.sdk.banner.api.ATBannerView
import com.brilano.sdk.core.api.ATAdInfo
import com.brilano.sdk.core.api.ATSDK
import com.brilano.sdk.core.api.AdError
import com.brilano.sdk.splashad.api.ATSplashAd
import com.brilano.sdk.splashad.api.ATSplashAdExtraInfo
import com.brilano.sdk.splashad.api.ATSplashAdListener
import com.arcsoft.ads_base.BannerListener
import com.arcsoft.ads_base.InformationFlowListener
import com.arcsoft.ads_base.SplashListener
import com.arcsoft.ads_base.ActivityHelper
import com.brilano.sdk.nativead.api.AtNativeAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Adapts the TopOn SDK (com.brilano) to BaseAdsManager for splash, banner and native ads. It keeps
 * one splash ad cached, keyed by app ID and placement.
 */
class AdTopOnMaxGlobalManager : BaseAdsManager() {

    companion object {
        private const val TAG = "AdTopOnGlobalManager"
    }

    override fun getAdsType(): AdsType =
        AdsType.TopOn_Max_Global

    private var appId: String? = null
    private var splashPostId: String? = null
    private var isDebug: Boolean = false
    /**
     * Load timeout in milliseconds passed to ATSplashAd; init replaces it and falls back to 5000.
     */
    private var timeout: Int = 5000

    private var splashListener: SplashListener? = null
    private var atSplashAd: ATSplashAd? = null
    /**
     * Cache entry: the key "$appId-$splashPostId", the load time in epoch milliseconds, and the
     * loaded ad; it is cleared when the ad is shown.
     */
    private var splashAdCache: Triple<String, Long, ATSplashAd>? = null

    private var atNativeWrapper: AtNativeAd? = null

    /**
     * Maps an ad's networkFirmId to a name used only in logs and the debug toast; IDs not listed
     * show as "Unknown".
     */
    private val networkTypeMap = mapOf(
        59 to "Bigo", 6 to "Mintegral",
        2 to "Admob", 5 to "Applovin",
        13 to "Vungle", 50 to "Pangle",
        66 to "Adx"
    )

    /**
     * Rounds to the nearest pixel: 100dp at density 2.75 gives 275.0 + 0.5, which truncates to
     * 275.
     */
    private fun Context.dip2px(dp: Float): Int {
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    override suspend fun init(context: Context, adsConfigBean: AdsConfig) {
        super.init(context, adsConfigBean)
        Log.d(TAG, "init: $adsConfigBean")
        val activity = context.getActivityByContext()
        if (adsConfigBean == null || activity == null) {
            Log.d(TAG, "init: activity is $activity, adsConfigBean is $adsConfigBean")
            return
        }
        val applicationContext = activity.applicationContext

        this.splashPostId = adsConfigBean.splashPostId
        // A missing, non-numeric or non-positive value ends up as 5000: "abc" parses to null,
        // becomes -1, and the next line resets it, while "3000" stays 3000.
        this.timeout = adsConfigBean.timeout?.toIntOrNull() ?: -1
        if (timeout <= 0) timeout = 5000

        val param = adsConfigBean.appId ?: return
        // The app ID must hold two parts joined by a comma; otherwise init returns before the SDK
        // starts and appId stays unset.
        if (!param.contains(",")) return

        Log.d(TAG, "init: param is correct!")
        appId = param
        // The string contains a comma, so split always yields at least two parts and indexes 0 and
        // 1 below exist; "a,b" gives "a" and "b".
        val appIds = param.split(",").toTypedArray()
        Log.d(TAG, "init:  ATSDK.init start")

        // Waits at most 1000 ms for the EU check and any consent dialog. On timeout the result is
        // null and the wait is cancelled, so a late callback does nothing when it reaches
        // notifyResult.
        val result: String? = withTimeoutOrNull(1000) {
            suspendCancellableCoroutine { cont ->
                val done = Ref.BooleanRef()
                ATSDK.checkIsEuTraffic(activity, EuConsentCallback(activity, done, cont))
            }
        }
        Log.d(TAG, "init: UMP result: ${result ?: "EU: timeout (3s)"}")

        // Runs after the consent wait whatever its outcome, so a slow check delays SDK start by at
        // most about a second.
        ATSDK.init(applicationContext, appIds[0], appIds[1])
        Log.d(TAG, "init:  ATSDK.init end")

        this.isDebug = adsConfigBean.isDebug
        if (adsConfigBean.isDebug) {
            ATSDK.setNetworkLogDebug(true)
            ATSDK.testModeDeviceInfo(activity) { Log.d(TAG, "init: testModeDeviceInfo=$it") }
            ATSDK.integrationChecking(applicationContext)
            ATSDK.testModeDeviceInfo(activity) { r ->
                Log.d(TAG, "init: testModeDeviceInfo=$r")
                runCatching { JSONObject(r).optString("GAID") }.onSuccess { gaid ->
                    Log.d(TAG, "gaid=$gaid")
                }
            }
        }
    }

    override fun loadBannerData(
        index: Int, viewGroup: ViewGroup?, adsConfigBean: AdsConfig,
        width: Float, height: Float, bannerListener: BannerListener?
    ) {
        super.loadBannerData(index, viewGroup, adsConfigBean, width, height, bannerListener)
        // With no container the banner is not loaded and no listener callback fires.
        val parent = viewGroup ?: return
        val postId = adsConfigBean.bannerPostId

        val view = ATBannerView(parent.context).apply {
            setPlacementId(postId)
            layoutParams = FrameLayout.LayoutParams(parent.context.dip2px(width), parent.context.dip2px(height))
        }
        // Added to the container before loading; BannerAdListener removes it again when the banner
        // closes.
        parent.addView(view)
        view.setBannerAdListener(BannerAdListener(bannerListener, this, adsConfigBean, postId, view))
        view.loadAd()
    }

    override fun loadInformationFlow(
        context: Context, adsConfigBean: AdsConfig, width: Float, height: Float,
        informationFlowListener: InformationFlowListener?
    ) {
        super.loadInformationFlow(context, adsConfigBean, width, height, informationFlowListener)
        val postId = adsConfigBean.informationFlowPostId
        if (postId == null) {
            informationFlowListener?.onAdFailedToLoad(adsType, -1, "信息流广告位ID为空", appId, "")
            return
        }
        val act = ActivityHelper.getActivity(context)
        if (act == null) {
            informationFlowListener?.onAdFailedToLoad(adsType, -1, "无法获取到Activity", adsConfigBean.appId, "")
            return
        }

        val atNative = AtNativeAd(act, postId)
        atNative.setAdListener(object : AtNativeAd.Listener {
            override fun onAdLoad() {
                Log.d(TAG, "loadInformationFlow-onAdLoad")
                // Reads atNative rather than the field, so it sees the ad this call loaded.
                if (atNative.isAdReady() != true) {
                    informationFlowListener?.onAdFailedToLoad(adsType, -1, "ad not ready", adsConfigBean.appId, postId)
                    return
                }
                // If the SDK returns no view, onAdLoaded is still called, with a null wrapper.
                val nativeAdWrapper = atNative.adView()?.let { NativeAdWrapper(it, this@AdTopOnMaxGlobalManager) }
                informationFlowListener?.onAdLoaded(adsType, adsConfigBean.appId, postId, nativeAdWrapper)
            }

            override fun onAdLoadFail(error: AdError?) {
                Log.d(TAG, "loadInformationFlow-onAdLoadFail: $error")
                informationFlowListener?.onAdFailedToLoad(adsType, -1, error?.fullErrorInfo, adsConfigBean.appId, postId)
            }

            override fun onAdImpressed(view: View?, adInfo: ATAdInfo?) {
                Log.d(TAG, "loadInformationFlow-onAdImpressed")
                informationFlowListener?.onAdShow(adsType, adsConfigBean.appId, postId)
            }

            override fun onAdClicked(view: View?, adInfo: ATAdInfo?) {
                Log.d(TAG, "loadInformationFlow-onAdClicked")
                informationFlowListener?.onAdClick(adsType, adsConfigBean.appId, postId)
            }
        })
        informationFlowListener?.onAdStartLoad(adsType, adsConfigBean.appId, postId)
        Log.d(TAG, "loadInformationFlow: start load postId: $postId, width: $width, height: $height")
        // Positive sizes are converted from dp to px, while zero or negative values pass through
        // unchanged, so -1 reaches the SDK as -1.
        val actualWidth = if (width > 0) context.dip2px(width) else width.toInt()
        val actualHeight = if (height > 0) context.dip2px(height) else height.toInt()
        atNative.loadAd(AtNativeAd.Size(actualWidth, actualHeight))

        // Stored after loadAd, and each call replaces the stored ad.
        this.atNativeWrapper = atNative
    }

    override fun onDestroy() {
        super.onDestroy()
        // Later splash callbacks read this field, so they reach no listener; the cached splash ad
        // is kept.
        this.splashListener = null
    }

    private fun loadSplashSuccess(splashAdId: String, atSplashAd: ATSplashAd, viewGroup: ViewGroup) {
        val now = System.currentTimeMillis()
        // The time stored here is what the cache check in preloadSplash passes to isCacheValid.
        this.splashAdCache = Triple(splashAdId, now, atSplashAd)
        splashListener?.onAdLoaded(adsType, adsType.code, appId, splashPostId) { v ->
            val activity = v?.context?.getActivityByContext()
            if (activity == null) return@onAdLoaded
            // Cleared before show, so a displayed ad is not offered again from the cache; if no
            // activity is found, the cache stays as it is.
            this.splashAdCache = null
            atSplashAd.show(activity, v)
        }
    }

    override fun preloadSplash(postId: String?, container: ViewGroup, splashListener: SplashListener?) {
        super.preloadSplash(postId, container, splashListener)
        this.splashListener = splashListener

        // Uses the placement stored by init, not the postId argument, both for loading and for the
        // cache key.
        val spPostId = this.splashPostId
        if (spPostId == null) {
            splashListener?.onAdFailedToLoad(adsType, adsType.code, -1, "开屏广告位ID为空", appId, "")
            return
        }

        // Cache key, for example appId "a,b" with placement "p1" gives "a,b-p1", and a null appId
        // gives "null-p1".
        val splashAdId = "$appId-$spPostId"
        Log.d(TAG, "preloadSplash StartADLoading")
        this.splashListener?.StartADLoading(adsType, adsType.code, appId, splashPostId)

        // Reuses the cached ad only when the key matches, isCacheValid accepts its load time and
        // the SDK still reports it ready; otherwise a fresh ad is built below.
        splashAdCache?.takeIf { it.first == splashAdId && isCacheValid(it.second) && it.third.isAdReady }?.also {
            Log.d(TAG, "preloadSplash: use cache")
            this.splashListener?.onAdLoaded(adsType, adsType.code, appId, splashPostId) { v ->
                val activity = v?.context?.getActivityByContext()
                if (activity == null) return@onAdLoaded
                splashAdCache = null
                it.third.show(activity, v)
            }
            return
        }

        // Each callback reads the manager's current splashListener, so a listener passed in a
        // later call, or cleared by onDestroy, decides who hears about this ad.
        val splashAdListener: ATSplashAdListener = object : ATSplashAdListener {
            override fun onAdLoaded(isTimeout: Boolean) {
                Log.d(TAG, "onAdLoaded: isTimeout=$isTimeout")
                // Reads the atSplashAd field when the callback runs, so if a later preload has
                // replaced it, the newer ad is the one cached; loads flagged as timed out are
                // ignored here.
                if (atSplashAd != null && !isTimeout) loadSplashSuccess(splashAdId, atSplashAd!!, container)
            }

            override fun onAdLoadTimeout() {
                Log.d(TAG, "onAdLoadTimeout")
                this@AdTopOnMaxGlobalManager.splashListener?.onAdFailedToLoad(adsType, adsType.code, -1, "load timeout", appId, splashPostId)
            }

            override fun onNoAdError(error: AdError?) {
                Log.d(TAG, "onNoAdError: $error")
                // The SDK gives the code as a string; a missing or non-numeric code is reported as
                // -1.
                val code = error?.code?.toIntOrNull() ?: -1
                this@AdTopOnMaxGlobalManager.splashListener?.onAdFailedToLoad(adsType, adsType.code, code, error?.fullErrorInfo, appId, splashPostId)
            }

            override fun onAdShow(entity: ATAdInfo?) {
                val name = entity?.networkFirmId?.let { networkTypeMap[it] } ?: "Unknown"
                Log.d(TAG, "onAdShow: $entity, 当前广告源:$name")
                this@AdTopOnMaxGlobalManager.splashListener?.onAdStart(adsType, adsType.code, appId, splashPostId)
                // The toast appears only in debug mode and names the source from networkTypeMap.
                if (isDebug) Toast.makeText(container.context, "当前广告源:$name", Toast.LENGTH_SHORT).show()
            }

            override fun onAdClick(entity: ATAdInfo?) {
                Log.d(TAG, "onAdClick: $entity")
                this@AdTopOnMaxGlobalManager.splashListener?.onAdClick(adsType, adsType.code, appId, splashPostId)
            }

            override fun onAdDismiss(entity: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
                Log.d(TAG, "onAdDismiss: $entity, $extraInfo")
                this@AdTopOnMaxGlobalManager.splashListener?.onAdShowComplete(adsType, adsType.code, appId, splashPostId)
            }
        }

        // Each cache miss builds a new ad that replaces the field, using the timeout set by init.
        atSplashAd = ATSplashAd(container.context, splashPostId, splashAdListener, timeout, "")
        // If the SDK already reports the ad ready, loading is skipped and the success path runs at
        // once, as if the load finished without timeout.
        if (atSplashAd!!.isAdReady) splashAdListener.onAdLoaded(false) else atSplashAd?.loadAd()
    }

}
