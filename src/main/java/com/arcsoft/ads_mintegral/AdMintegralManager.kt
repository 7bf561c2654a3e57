/*
 * Loads and shows Mintegral splash ads behind the BaseAdsManager interface and forwards SDK events
 * to a SplashListener. init copies the AdsConfig values and starts asynchronous SDK initialization
 * from a comma-separated app id and key. preloadSplash must come after it, because it reads the
 * splash id from that config and refuses to load while adSdkInitFlag is false. A loaded handler is
 * kept in a one-entry cache keyed by placement and unit, so a later preload can reuse it. A
 * CountDownTimer reports a timeout failure unless a load or show callback arrives first.
 */
package com.arcsoft.ads_mintegral

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.ViewGroup
import com.arcsoft.ads_base.AdsConfig
import com.arcsoft.ads_base.AdsType
import com.arcsoft.ads_base.BaseAdsManager
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.arcsoft.ads_base.SplashListener as SplashAdListener

class AdMintegralManager : BaseAdsManager() {
    private var mAppId: String? = null
    private var mSplashPostId: String? = null
    private var mRewardVideoPostId: String? = null
    private var mBannerPostId: String? = null
    /**
     * The two halves of mSplashPostId split on commas: index 0 is the first MBSplashHandler
     * argument and index 1 the second, and together they form the cache key.
     */
    private var splashPostIdAndUnitId: Array<String>? = null
    /**
     * Indexes 0 and 1 of mAppId split on commas, passed to getMBConfigurationMap in that order;
     * for id,key they are id and key, and any further parts are ignored.
     */
    private var appIdAndAppKey: Array<String>? = null

    private var mbSplashHandler: MBSplashHandler? = null
    private var splashListener: SplashAdListener? = null
    /**
     * True from the start of SDK init until a failure; onInitSuccess does not touch it, so
     * preloadSplash can pass its check while init is still in progress.
     */
    var adSdkInitFlag: Boolean = false
    /**
     * Milliseconds, 3500 unless config.timeout parses as an Int; used both as the SDK load timeout
     * and as the length of the fallback timer.
     */
    private var mTimeOut = 3500
    /**
     * Set by every load and show callback and cleared when a new timer starts; the timer's
     * onFinish reports a timeout only while it is still false.
     */
    private var isSuccessCallback = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * One cached ad: the placement-unit key, its load time from System.currentTimeMillis, and the
     * handler that loaded it; cleared when its show lambda runs.
     */
    private var splashAdCache: Triple<String, Long, MBSplashHandler>? = null

    override fun getAdsType(): AdsType {
        return AdsType.Mintegral
    }

    /**
     * Runs on every init call, before the adSdkInitFlag early return, so a repeated init refreshes
     * the ids and timeout even when the SDK is already set up. A timeout that is not a valid Int
     * leaves the previous mTimeOut in place.
     */
    private fun initParams(config: AdsConfig?) {
        mAppId = config!!.appId
        mSplashPostId = config.splashPostId
        mRewardVideoPostId = config.rewardVideoPostId
        mBannerPostId = config.bannerPostId
        val timeout = config.timeout
        if (null != timeout) {
            try {
                mTimeOut = timeout.toInt()
            } catch (e: NumberFormatException) {
                e.message
            }
        }
    }

    override suspend fun init(context: Context, config: AdsConfig) {
        super.init(context, config)
        initParams(config)
        if (adSdkInitFlag) return
        // The flag is set before the asynchronous SDK init, so repeated init calls do not start it
        // twice. It is cleared again on a null or malformed app id or on onInitFail.
        adSdkInitFlag = true
        if (null == mAppId) {
            adSdkInitFlag = false
            return
        }

        Log.d("AdMintegralManager", "init")
        // Init goes ahead only when mAppId contains a comma; otherwise the flag is cleared and no
        // SDK call is made, so preloadSplash later reports an init failure.
        if (mAppId!!.contains(",")) {
            appIdAndAppKey = mAppId!!.split(",").toTypedArray()
            val mbridgeSDK: MBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
            val configurationMap =
                mbridgeSDK.getMBConfigurationMap(appIdAndAppKey!![0], appIdAndAppKey!![1])
            // Initialization completes asynchronously, and SdkInitCallback writes a failure back
            // into adSdkInitFlag.
            mbridgeSDK.init(configurationMap, context, SdkInitCallback(this))
        } else {
            adSdkInitFlag = false
        }
    }

    /**
     * Only the failure path changes state: it clears adSdkInitFlag so that a later init call can
     * try again.
     */
    private class SdkInitCallback(private val manager: AdMintegralManager) : SDKInitStatusListener {

        override fun onInitSuccess() {
            Log.i(TAG, "onInitSuccess : ")
        }

        override fun onInitFail(msg: String) {
            Log.i(TAG, "onInitFail:  msg = $msg")
            manager.adSdkInitFlag = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the listener turns later SDK and timer callbacks into no-ops, since each calls
        // it through a safe call.
        splashListener = null
    }

    /**
     * Checks run in this order: missing splash id, SDK not initialized, id without a comma; each
     * reports onAdFailedToLoad with code -1 and returns. The splashPostId argument only goes to
     * super, and the id used is mSplashPostId from init.
     */
    override fun preloadSplash(
        splashPostId: String?,
        container: ViewGroup,
        splashListener: SplashAdListener?
    ) {
        super.preloadSplash(splashPostId, container, splashListener)

        // Kept in the field so the SDK callbacks, including those on a cached handler from an
        // earlier request, report to the latest listener.
        this.splashListener = splashListener
        val finalId = mSplashPostId

        // Here mPostId is the text null, since toString on a null String? yields that.
        if (null == finalId) {
            splashListener?.onAdFailedToLoad(
                adsType = getAdsType(),
                screenType = "Mintegral",
                errorCode = -1,
                errorMessage = "广告位ID为空",
                mAdsId = mAppId,
                mPostId = mSplashPostId.toString()
            )
            return
        }

        if (!adSdkInitFlag) {
            splashListener?.onAdFailedToLoad(
                adsType = getAdsType(),
                screenType = "Mintegral",
                errorCode = -1,
                errorMessage = "广告SDK初始化失败",
                mAdsId = mAppId,
                mPostId = mSplashPostId.toString()
            )
            return
        }

        if (finalId.contains(",")) {
            splashPostIdAndUnitId = finalId.split(",").toTypedArray()
            splashListener?.StartADLoading(
                adsType = getAdsType(),
                screenType = "Mintegral",
                mAdsId = mAppId,
                mPostId = mSplashPostId.toString()
            )

            // For mSplashPostId p1,u1 the key is p1-u1, so a changed id in the config misses the
            // cache.
            val cacheKey = "${splashPostIdAndUnitId!![0]}-${splashPostIdAndUnitId!![1]}"

            // 首先检查缓存
            val cachedAd = splashAdCache?.takeIf {
                it.first == cacheKey
                        && isCacheValid(it.second)
                        && it.third.isReady()  // 使用isReady()检查广告是否可显示
            }

            // On a hit, no timer is started and no new handler is created; the listener gets a
            // lambda that empties the cache and shows the cached ad in the ViewGroup it passes.
            if (null != cachedAd && null != cachedAd.third) {
                Log.d(TAG, "preloadSplash: use cache")
                splashListener?.onAdLoaded(
                    adsType = getAdsType(),
                    screenType = "Mintegral",
                    mAdsId = mAppId,
                    mPostId = mSplashPostId
                ) { container ->
                    splashAdCache = null
                    cachedAd.third.show(container)
                }
                return
            }

            // 缓存无效或找不到，开始新的请求
            timeOutCallback()

            // Each cache miss creates a fresh handler that replaces mbSplashHandler, while the
            // timer started just above runs alongside the SDK's own load timeout of the same
            // length.
            this.mbSplashHandler = MBSplashHandler(
                splashPostIdAndUnitId!![0],
                splashPostIdAndUnitId!![1]
            )

            mbSplashHandler!!.setLoadTimeOut(mTimeOut)
            Log.i(TAG, "超时时间:  mTimeOut = $mTimeOut")
            mbSplashHandler!!.setSplashLoadListener(object : MBSplashLoadListener {

                override fun onLoadSuccessed(mBridgeIds: MBridgeIds, reqType: Int) {
                    Log.e(TAG, "onLoadSuccessd, reqType=$reqType")
                    isSuccessCallback = true

                    // Reads the field at callback time, so this is the handler from the most
                    // recent request, which is then both cached and shown.
                    val handler = mbSplashHandler
                    if (null != handler) {
                        // 将新请求的广告添加到缓存
                        splashAdCache = Triple(cacheKey, System.currentTimeMillis(), handler)
                        this@AdMintegralManager.splashListener?.onAdLoaded(
                            adsType = getAdsType(),
                            screenType = "Mintegral",
                            mAdsId = mAppId,
                            mPostId = mSplashPostId
                        ) { container ->
                            splashAdCache = null
                            handler.show(container)
                        }
                    } else {
                        this@AdMintegralManager.splashListener?.onAdFailedToLoad(
                            adsType = getAdsType(),
                            screenType = "Mintegral",
                            errorCode = -1,
                            errorMessage = "广告加载成功但未找到广告对象",
                            mAdsId = mAppId,
                            mPostId = mSplashPostId
                        )
                    }
                }

                override fun isSupportZoomOut(mBridgeIds: MBridgeIds, supportZoomOut: Boolean) {
                }

                override fun onLoadFailed(
                    mBridgeIds: MBridgeIds,
                    msg: String,
                    errorCode: Int
                ) {
                    // The SDK error code is only logged; the listener receives -1 together with
                    // the SDK message.
                    Log.e(TAG, "onLoadFailed $msg - $errorCode")
                    isSuccessCallback = true
                    this@AdMintegralManager.splashListener?.onAdFailedToLoad(
                        adsType = getAdsType(),
                        screenType = "Mintegral",
                        errorCode = -1,
                        errorMessage = msg,
                        mAdsId = mAppId,
                        mPostId = mSplashPostId
                    )
                }
            })

            // Show events also set isSuccessCallback, so a timer still running when the ad appears
            // does not report a timeout.
            mbSplashHandler!!.setSplashShowListener(object : MBSplashShowListener {
                override fun onShowSuccessed(mBridgeIds: MBridgeIds) {
                    Log.e(TAG, "onShowSuccessed")
                    isSuccessCallback = true
                    this@AdMintegralManager.splashListener?.onAdStart(
                        adsType = getAdsType(),
                        screenType = "Mintegral",
                        mAdsId = mAppId,
                        mPostId = mSplashPostId
                    )

                }

                // A show failure reaches the caller through the same onAdFailedToLoad callback as
                // a load error.
                override fun onShowFailed(mBridgeIds: MBridgeIds, msg: String) {
                    Log.e(TAG, "onShowFailed$msg")
                    isSuccessCallback = true
                    this@AdMintegralManager.splashListener?.onAdFailedToLoad(
                        adsType = getAdsType(),
                        screenType = "Mintegral",
                        errorCode = -1,
                        errorMessage = msg,
                        mAdsId = mAppId,
                        mPostId = mSplashPostId
                    )
                }

                override fun onAdClicked(mBridgeIds: MBridgeIds) {
                    Log.e(TAG, "onAdClicked")
                    isSuccessCallback = true
                    this@AdMintegralManager.splashListener?.onAdClick(
                        adsType = getAdsType(),
                        screenType = "Mintegral",
                        mAdsId = mAppId,
                        mPostId = mSplashPostId
                    )
                }

                override fun onAdTick(mBridgeIds: MBridgeIds, leftTime: Long) {
                    Log.e(TAG, "onAdTick$leftTime")
                }

                // Every dismissal, whatever its dismissType, is reported as onAdShowComplete.
                override fun onDismiss(mBridgeIds: MBridgeIds, dismissType: Int) {
                    Log.e(TAG, "onDismiss$dismissType")
                    isSuccessCallback = true
                    this@AdMintegralManager.splashListener?.onAdShowComplete(
                        adsType = getAdsType(),
                        screenType = "Mintegral",
                        mAdsId = mAppId,
                        mPostId = mSplashPostId
                    )

                }

                override fun onZoomOutPlayStart(mBridgeIds: MBridgeIds) {

                }

                override fun onZoomOutPlayFinish(mBridgeIds: MBridgeIds) {

                }

            })
            // start to load ad
            mbSplashHandler!!.preLoad()
        } else {
            // Reached when the splash id has no comma to separate the two ids that MBSplashHandler
            // needs.
            splashListener?.onAdFailedToLoad(
                adsType = getAdsType(),
                screenType = "Mintegral",
                errorCode = -1,
                errorMessage = "广告SplashPostId配置需要逗号分割",
                mAdsId = mAppId,
                mPostId = mSplashPostId.toString()
            )
        }
    }

    /**
     * Restarts the timeout watch for a new request by cancelling the previous timer and resetting
     * the flag, so only a callback arriving after this point suppresses the timeout. A success
     * does not cancel the timer; its onFinish just returns. With mTimeOut at 3500, onFinish runs
     * about 3.5 s after start, and the 1000 ms ticks do nothing.
     */
    private fun timeOutCallback() {
        val timer = countDownTimer
        timer?.cancel() // 取消上一个定时器
        isSuccessCallback = false

        countDownTimer = object : CountDownTimer(mTimeOut.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // 已收到回调时不再回调超时失败
                if (isSuccessCallback) return
                splashListener?.onAdFailedToLoad(
                    adsType = getAdsType(),
                    screenType = "Mintegral",
                    errorCode = -1,
                    errorMessage = "连接超时: ",
                    mAdsId = mAppId,
                    mPostId = mSplashPostId
                )
            }
        }.start()
    }

    companion object {
        private const val ADVERTISER_ID = "Mintegral"
        private const val TAG = "AdMintegralManager"
    }

}
