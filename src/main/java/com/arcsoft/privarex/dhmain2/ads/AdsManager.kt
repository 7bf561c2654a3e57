/*
 * Shows splash, banner, reward video and information-flow ads, and answers questions about
 * server-delivered ad content. One shared IAdsManager is created lazily. Load paths make sure it
 * exists through initAds or getAdsIml, turn an IAdsConfig from ThirdAdsConfigManager into an
 * AdsConfig, and send that config through the debounced updateParams before the manager is asked
 * to render. A separate GetBootStrapAdvertResult cache is filled through setResult and used for
 * type, group and show-rule queries. Show state and rule state are kept in encrypted preferences,
 * and all fields live in this object, so every caller shares them.
 */
package com.arcsoft.privarex.dhmain2.ads

import com.arcsoft.ads_base.BannerAdListener
import com.arcsoft.ads_base.FlowAdListener
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.app.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.cloud.CloudManager
import com.arcsoft.ads_base.AdsConfig
import com.arcsoft.ads_base.AdsType
import com.arcsoft.ads_base.IAdsManager
import com.arcsoft.ads_base.NoOpAdsManager
import com.arcsoft.ads_base.VideoAdListener
import com.arcsoft.adsmanager.ThirdAdsManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.SplashAdsActivity
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.privarex.splash.AdCustomManager
import com.arcsoft.closeli.splash.ThirdAdsConfigManager
import com.arcsoft.closeli.splash.thirdAdsModel.IAdsConfig
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.v2.clhttpclient.api.model.BootStrapShowRuleInfo
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult.AdsBean
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.launch
import java.util.ArrayList

object AdsManager {
    private const val TAG = "AdsManager"

    /**
     * Shared ad manager, null until initAds builds it. After that it is either the reflected
     * ThirdAdsManager or a NoOpAdsManager fallback, and every load path checks it before use.
     */
    internal var ads: IAdsManager? = null

    // 第三方广告start
    private const val FIRST_LAUNCH = 3
    private const val EVERY_DAY = 2
    private const val EVERY_TIME = 1
    // 第三方广告end


    private var result: GetBootStrapAdvertResult? = null

    /**
     * Store named GeneralInfo, read here for the SHOW_PRIVACY_POLICY flag. Splash and load paths
     * return early while that flag is false or missing.
     */
    private val preferences: EncryptPreference? =
        EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")

    /**
     * Debounce state for updateParams: the last initialised config key and the time it was set. A
     * second init for the same key within INIT_DEBOUNCE_MS is skipped.
     */
    private var lastInitConfigKey: String? = null
    private var lastInitTime: Long = 0
    private const val INIT_DEBOUNCE_MS = 5000

    /**
     * 将广告配置转换为 AdsConfig，未知渠道返回 null
     */

    internal fun convertAdsConfigBean(config: IAdsConfig?): AdsConfig? {
        if (config == null) return null

        // The advertiser type must be present and must map to an AdsType. Otherwise no config is
        // built and every caller treats the result as missing.
        val adsType = config.advertiserType?.let { AdsType.fromAdvertiserType(it) } ?: return null
        return AdsConfig {
            // 广告渠道
            this.adsType = adsType
            // 广告配置来源
            this.sourceType = config.sourceType
            // 应用名称
            this.appName = SystemUtils.getAppName(IPCamApplication.getContext())
            // App id
            this.appId = config.appId
            // 超时设置
            this.timeOut = config.getTimeOut().toString()
            // 广告位 id
            this.placementId = config.placementId
            // Interstitial id
            this.interstitialPlacementId = config.placementId
            // native id
            this.nativePlacementId = config.placementId
            // flow id
            this.flowPlacementId = config.placementId
            // 自定义开屏文件
            this.customSplashImage = config.customSplashImage
            // 自定义开屏跳转Url
            this.customSplashJumpUri = config.customSplashJumpUri
            // 开屏自定义广告开屏时间
            this.customSplashCountdownTime = config.customSplashCountdownTime
            // 控制开关
            this.controlOpen = AppSetting.controlOpen
        }
    }

    /**
     * Looks up the information-flow config for a business and optional location. It returns null
     * when no config exists or when the config cannot be converted.
     */
    fun getAdsConfig(businessType: String, locationType: String? = null): AdsConfig? {
        val informationAdsConfig =
            ThirdAdsConfigManager.getInstance().getInformationAdsConfig(businessType, locationType)
        return if (informationAdsConfig != null) convertAdsConfigBean(informationAdsConfig) else null
    }

    /**
     * Builds the shared manager on first use and then refreshes every splash config in the chain.
     * On Oppo devices at API 23 it returns before either step, so ads stays null.
     */
    internal suspend fun initAds(activity: Activity) {
        val brandName = Build.BRAND
        val osVersion = Build.VERSION.SDK_INT
        if (!TextUtils.isEmpty(brandName) && brandName.equals("oppo", ignoreCase = true) && osVersion == 23) {
            // oppo 6.0 禁止广告
            return
        }

        activity.let {
            if (ads == null) {
                // ThirdAdsManager is created by reflection. Any exception, such as a missing
                // constructor or a failed cast, falls back to a NoOpAdsManager, so ads is never
                // left null here.
                ads = try {
                    val cls = ThirdAdsManager::class.java
                    cls.getConstructor().newInstance() as IAdsManager
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 创建默认处理器
                    NoOpAdsManager()
                }

                // 添加自定义渠道广告处理实现
                val custom = AdsType.Custom
                // The Custom channel handler is registered only once, and only when the manager
                // was just created, so a second registration is avoided.
                if (!ads!!.hasIml(custom)) {
                    ads?.addIml(custom, AdCustomManager())
                }
            }
        }

        // This runs on every call, not only on first creation, so later calls still push the
        // current splash chain through the debounced init.
        updateSplashParams(activity)
    }

    /**
     * Reports whether today's splash quota is used up, based on the stored BootStrapShowRuleInfo.
     * Example: dailyDisplay 3, currentShowTimes 3 and currentShowDay equal to today gives 3-3 <=
     * 0, so the result is true. A missing record, a null day, or dailyDisplay 0 all give false.
     */
    private fun isMaximumAvailableTimes(): Boolean {
        val showRuleInfo = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo").getModel(
            ".SPLASH_ADS_SHOW_RULE",
            BootStrapShowRuleInfo::class.java
        )

        var result = false

        showRuleInfo?.let {
            if (it.currentShowDay == null) {
                result = false
            } else if (it.dailyDisplay == 0) {
                result = false
            } else if (it.currentShowDay.equals(DateTimeHelper.formatDay(System.currentTimeMillis()), ignoreCase = true)
                && (it.dailyDisplay - it.currentShowTimes) <= 0
            ) {
                result = true
            }
        }

        return result
    }

    fun setCurrentShowSuccessful() {
        setCurrentShowTag(true)
    }

    fun resetCurrentShowTag() {
        setCurrentShowTag(false)
    }

    /**
     * Records the outcome of the last splash display in GeneralInfo. commit writes synchronously,
     * so isLastShowSuccessful sees the new value at once.
     */
    private fun setCurrentShowTag(showSuccessful: Boolean) {
        EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
            .putBoolean(".ADS_SHOW_SUCCESS", showSuccessful)
            .commit()
    }

    fun isLastShowSuccessful(): Boolean {
        // The default is true, so a fresh install counts as having succeeded last time.
        return EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
            .getBoolean(".ADS_SHOW_SUCCESS", true)
    }

    /**
     * 加载Banner广告
     */
    fun loadBannerData(
        activity: ComponentActivity,
        businessType: String?,
        count: Int,
        viewGroup: ViewGroup?,
        listener: VideoAdListener?
    ) {

        // The work runs in the activity's lifecycle scope, so it is cancelled when that activity
        // is destroyed. The banner config is refreshed before init so that updateParams reads the
        // new one.
        activity.lifecycleScope.launch {
            ThirdAdsConfigManager.getInstance().updateCurrentBannerAdsConfig(businessType)
            if (ads == null) {
                initAds(activity)
            }
            // Type "3" selects currentBannerAdsConfig in getCurrentAdsConfig.
            updateParams(activity, "3")

            if (ads != null) {
                EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
                    .putBoolean(".HOME_FROM_LIVE", true).commit()
                val currentBannerAdsConfig = ThirdAdsConfigManager.getInstance().currentBannerAdsConfig
                val adsConfig = convertAdsConfigBean(currentBannerAdsConfig)
                adsConfig?.let {
                    // viewGroup and listener are asserted non-null here. Callers must pass both
                    // whenever a convertible banner config exists, or this throws.
                    ads!!.loadBannerData(
                        count,
                        viewGroup!!,
                        adsConfig,
                        0f,
                        0f,
                        listener!!
                    )
                }
            }
        }
    }

    /**
     * 展示激励视频
     */
    fun showRewardVideo(activity: ComponentActivity, listener: VideoAdListener) {
        activity.lifecycleScope.launch {
            if (ads == null) {
                initAds(activity)
            }

            // Type "2" selects currentRewardVideoAdsConfig. getServerAdsType below reads the same
            // config to pick the channel.
            updateParams(activity, "2")

            if (ads != null) {
                EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
                    .putBoolean(".HOME_FROM_LIVE", true).commit()
                val adsType = getServerAdsType("2")
                if (adsType != null) {
                    ads!!.showRewardVideo(activity, adsType, listener)
                } else {
                    // When no channel resolves, which includes app-store builds, the listener gets
                    // an error callback with code -1 and a null type instead of a video.
                    listener.onVideoADError(adsType, "", -1, "", "", "")
                }
            }
        }
    }

    /**
     * Returns true only after starting SplashAdsActivity. The gates run in order: privacy
     * accepted, network up, account not listed, daily quota left, third-party ads present and not
     * Oppo API 23, a non-empty config chain, and the user logged in. The first gate that fails
     * returns false. Initialisation happens before the chain and login checks, so the SDKs may be
     * set up even when no ad is then shown.
     */
    suspend fun showSplashAd(activity: Activity, launchIntent: Bundle?, isHot: Boolean): Boolean {
        if (preferences == null || !preferences.getBoolean("SHOW_PRIVACY_POLICY", false)) {
            Logger2.info("SplashAds", "startup_timing showSplashAd return false: privacy policy not accepted")
            return false
        }
        Logger2.info("SplashAds", "startup_timing showSplashAd entry")
        if (!NetworkManager.isNetworkConnected()) {
            Logger2.warn("SplashAds", "startup_timing showSplashAd return false: network lost")
            return false
        }
        val brandName = Build.BRAND
        val osVersion = Build.VERSION.SDK_INT

        Logger2.info(TAG, "brand is " + brandName + ", os_Version is " + osVersion)
        // Accounts in mWhiteAccountList never see a splash ad.
        if (mWhiteAccountList.contains(CloudManager.getInstance().getAccount())) {
            Logger2.info("SplashAds", "startup_timing showSplashAd return false: account in whitelist")
            return false
        }
        if (isMaximumAvailableTimes()) {
            Logger2.warn("SplashAds", "startup_timing showSplashAd return false: more max times")
            return false
        } else if ((!hasThirdAds())
            || ((!TextUtils.isEmpty(brandName) && brandName.equals("oppo", ignoreCase = true) && osVersion == 23))
        ) {
            // oppo 6.0 机型不展示广告
            Logger2.warn("SplashAds", "startup_timing showSplashAd return false: no third ads or oppo 23")
            return false
        }

        // 初始化所有广告
        if (ads == null) {
            // The first call builds the manager, which already includes a splash refresh. Later
            // calls only refresh, and the updateParams debounce keeps repeated calls cheap.
            AdsManager.initAds(activity)
        } else {
            AdsManager.updateSplashParams(activity)
        }

        val chain = ThirdAdsConfigManager.getInstance().nextSplashAdsConfigChain
        if (chain == null || chain.isEmpty()) {
            Logger2.warn("SplashAds", "startup_timing showSplashAd return false: no ads config chain")
            return false
        }

        if (!CloudManager.getInstance().isLoggedIn()) {
            Logger2.verbose("SplashAds", "startup_timing showSplashAd return false: user not logged in, skip splash ad")
            return false
        }

        // 启动sreens页面
        // 固定为竖屏
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        Logger2.info("SplashAds", "startup_timing showSplashAd starting SplashAdsActivity")
        activity.startActivity(Intent(activity, SplashAdsActivity::class.java))
        // 启动页不需要任何动画
        activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim)

        Logger2.info("SplashAds", "startup_timing showSplashAd return true: SplashAdsActivity started")
        return true
    }


    private val mWhiteAccountList: List<String> = listOf(
        "10000000001",
        "10000000002",
        "10000000003",
        "10000000004",
        "10000000005",
        "10000000006",
        "user01@mail.example",
        "user02@mail.example",
        "user03@mail.example",
        "user04@mail.example",
        "user05@mail.example",
        "user06@mail.example"
    )


    /**
     * Routes by type string: "2" uses the reward-video config, "3" the banner config, and anything
     * else resolves to null and does nothing.
     */
    private suspend fun updateParams(activity: Activity, type: String?) {
        if (ads != null) {
            updateParams(activity, getCurrentAdsConfig(type))
        }
    }

    private suspend fun updateParams(activity: Activity, ac: IAdsConfig?) {
        if (ads == null) return
        if (ac == null) return
        val adsConfig = convertAdsConfigBean(ac)
        adsConfig?.let { updateParams(activity, it) }
    }

    private suspend fun updateParams(activity: Activity, adsConfig: AdsConfig) {
        if (ads == null) {
            return
        }
        // The key combines channel value, appId and placementId. Example: the same key seen 3000
        // ms after the last init is skipped, while at 5000 ms or later, or with a different
        // placement, init runs again.
        val configKey = "${adsConfig.adsType?.value}_${adsConfig.appId}_${adsConfig.placementId}"
        val now = System.currentTimeMillis()
        if (configKey == lastInitConfigKey && (now - lastInitTime) < INIT_DEBOUNCE_MS) {
            Logger2.verbose("SplashAds", "AdsManager#updateParams- 跳过重复初始化 configKey=$configKey, 距上次初始化${now - lastInitTime}ms")
            return
        }
        Logger2.info("SplashAds", "AdsManager#updateParams- $adsConfig")

        // The debounce state is updated only after init returns, so an exception thrown by init
        // leaves the previous key in place and the next call retries.
        ads?.init(activity, adsConfig)

        lastInitConfigKey = configKey
        lastInitTime = now
    }

    /**
     * 更新开屏广告配置
     * @param activity
     */
    internal suspend fun updateSplashParams(activity: Activity) {
        // Every config in the splash chain is initialised in order. A null chain does nothing, and
        // the debounce skips repeats of the same key.
        val adsConfigs = ThirdAdsConfigManager.getInstance().nextSplashAdsConfigChain
        adsConfigs?.let {
            for (adsConfig in adsConfigs) {
                updateParams(activity, adsConfig)
            }
        }
    }

    /**
     * Returns the config's customSplashCountdownTime after asking the manager to load. Each
     * failure path reports through onAdFailedToLoad and returns -1: no manager, no config, or a
     * config that cannot be converted.
     */
    suspend fun loadInformationFlow(
        activity: Activity,
        adsType: String?,
        locationType: String?,
        viewWidthDp: Float,
        viewHeightDp: Float,
        nativeAdListener: FlowAdListener
    ): Int {
        // getAdsIml returns null until privacy is accepted. Before the first init finishes it can
        // also return null.
        val adsIml = getAdsIml(activity)
        if (adsIml == null) {
            // 错误信息回调
            nativeAdListener.onAdFailedToLoad(
                null, 0,
                "load information flow failed: hasn't iml", null, null
            )
            return -1
        }

        // 拉取广告配置
        val currentAdsConfig = ThirdAdsConfigManager.getInstance().getInformationAdsConfig(adsType, locationType)
        if (currentAdsConfig == null) {
            // 错误信息回调
            nativeAdListener.onAdFailedToLoad(
                null, 0,
                "load information flow failed: no ads config", null, null
            )
            return -1
        }

        val adsConfig = convertAdsConfigBean(currentAdsConfig)
        if (adsConfig == null) {
            // 错误信息回调
            nativeAdListener.onAdFailedToLoad(
                null, 0,
                "load information flow failed: invalid ads config", null, null
            )
            return -1
        }
        updateParams(activity, adsConfig)
        adsIml.loadInformationFlowAd(activity, adsConfig, viewWidthDp, viewHeightDp, nativeAdListener)
        // The countdown comes from the raw IAdsConfig, not from the converted AdsConfig.
        return currentAdsConfig.customSplashCountdownTime
    }

    suspend fun loadBannerFloat(
        activity: Activity,
        viewGroup: ViewGroup?,
        adsConfig: AdsConfig?,
        viewWidthDp: Int,
        viewHeightDp: Int,
        nativeAdListener: BannerAdListener
    ): Int {
        // A null adsConfig returns -1 without any listener callback. Only the missing-manager case
        // calls onBannerADError.
        val adsIml = getAdsIml(activity)
        if (adsIml == null) {
            // 错误信息回调
            nativeAdListener.onBannerADError(
                null, null, 0,
                "load information flow failed: hasn't iml", null, null
            )
            return -1
        }
        if (adsConfig == null) {
            return -1
        }

        updateParams(activity, adsConfig)
        // Loading is skipped when adsConfig has no channel type, but the countdown is still
        // returned.
        adsConfig.adsType?.let {
            adsIml.loadBannerData(
                1, viewGroup, adsConfig, viewWidthDp.toFloat(), viewHeightDp.toFloat(),
                nativeAdListener
            )
        }
        // The result is -1 when the config carries no countdownTime.
        return adsConfig.countdownTime ?: -1
    }

    suspend fun loadFlow(
        activity: Activity,
        adsConfigBean: AdsConfig?,
        widthDp: Int,
        heightDp: Int,
        listener: FlowAdListener
    ): Int {
        // This local ads shadows the object's field and holds whatever getAdsIml returned.
        val ads = getAdsIml(activity)
        if (ads == null) {
            // 错误信息回调
            listener.onAdFailedToLoad(
                null, 0,
                "load information flow failed: hasn't iml", null, null
            )
            return -1
        }

        if (adsConfigBean == null) {
            return -1
        }

        // The init and the load run later on the global main scope. The countdown is returned
        // before the ad is requested, and it is not tied to any activity lifecycle.
        globalMainScope.launch {
            updateParams(activity, adsConfigBean)
            // TradPlus is given a full-width horizontal LinearLayout container. Other channels get
            // the requested size in dp instead.
            if (adsConfigBean.adsType == AdsType.TradPlus) {
                // TradPlus 使用自定义容器加载信息流
                val layout = LinearLayout(activity)
                layout.orientation = LinearLayout.HORIZONTAL
                layout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                ads.loadInformationFlowAd(activity, layout, adsConfigBean, listener)
            } else {
                ads.loadInformationFlowAd(
                    activity, adsConfigBean, widthDp.toFloat(), heightDp.toFloat(),
                    listener
                )
            }
        }
        return adsConfigBean.countdownTime ?: -1
    }


    /**
     * True once setResult has stored a bootstrap result and clear has not reset it since.
     */
    fun hasData(): Boolean {
        return result != null
    }

    fun hasThirdAds(): Boolean {
        // Always true, so this check in showSplashAd never blocks a splash.
        return true
    }

    /**
     * Show-rule state is stored per type in the AccountConfig store. EVERY_DAY returns true on the
     * first call each day and records that day; later calls the same day return false.
     * FIRST_LAUNCH returns true only once per type and stays false after that. Any other rule
     * value, including 1, always returns true.
     */
    fun shouldShowAds(type: String, showRule: Int): Boolean {
        val preferences =
            EncryptPreference.getInstance(IPCamApplication.getContext(), "AccountConfig")
        val everyDayKey = "everyDay" + type
        val firstKey = "firstLaunch" + type

        when (showRule) {
            EVERY_DAY -> {
                val currentDate = SystemUtils.getCloseServiceExpiredTipDay()
                val lastShowForDate = preferences.getString(everyDayKey, "")
                // Example: the stored date is yesterday's, so the dates differ, today's date is
                // written, and the result is true. A second call today then finds a match and
                // falls through to false.
                if (!currentDate.equals(lastShowForDate, ignoreCase = true)) {
                    preferences.putString(everyDayKey, currentDate).commit()
                    return true
                }
            }

            FIRST_LAUNCH -> {
                val firstLaunchAds = preferences.getString(firstKey, "")
                if (TextUtils.isEmpty(firstLaunchAds)) {
                    preferences.putString(firstKey, SystemUtils.getCloseServiceExpiredTipDay())
                        .commit()
                    return true
                }
            }

            else -> return true
        }
        return false
    }

    /**
     * Only the first entry of the priority-sorted list for placement 115 decides, using its own
     * type and showRule. A missing or empty list gives false.
     */
    fun showAddGuidePurchase(): Boolean {
        // 获取广告位 115 的广告
        val adsList = getAdsContents("115")
        if (adsList != null && adsList.isNotEmpty()) {
            val ad = adsList[0]
            if (ad != null) {
                return shouldShowAds(ad.type, ad.showRule)
            }
        }

        return false
    }

    /**
     * Calling this counts as a check. EVERY_DAY and FIRST_LAUNCH state is written even if the view
     * is never seen.
     */
    fun showAdsViewThroughRule(view: View, type: String, showRule: Int) {
        if (shouldShowAds(type, showRule)) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * App-store builds always get null. The entry returned is normally the first for the type.
     * When there is more than one and the first has showModel 6, a random index in [0, size) is
     * used instead.
     */
    fun getAdsContent(type: String): AdsBean? {
        if (AppSetting.isForAppStore) return null
        if (hasTargetTypeAds(type)) {
            if (result!!.dataList[type] != null)
                if (result!!.dataList[type]!!.isNotEmpty()) {
                    val beans = result!!.dataList[type] ?: return null
                    var index = 0
                    if (beans.size > 1 && beans[0].showModel == SHOW_MODEL_TYPE_RANDOM) {
                        index = java.util.Random().nextInt(beans.size)
                        if (index >= beans.size) {
                            index = 0
                        }
                    }
                    return result!!.dataList[type]!![index]
                }
        }
        return null
    }

    /**
     * Collects each type's list whose first entry carries groupId. Empty lists are ignored. An
     * empty list, not null, is returned when nothing is cached; null comes back only for app-store
     * builds.
     */
    fun getAdsContentListByGroupId(groupId: Int): List<List<AdsBean?>>? {
        if (AppSetting.isForAppStore) return null
        val adsContentList: MutableList<List<AdsBean?>> = ArrayList<List<AdsBean?>>()
        result?.let {
            if (it.dataList != null) {
                for (list in it.dataList.values) {
                    if (list.isNotEmpty()) {
                        if (list[0].groupId == groupId) {
                            adsContentList.add(list)
                        }
                    }
                }
            }
        }

        return adsContentList
    }

    /**
     * The cached list is sorted in place by ascending priority and returned as is. Callers and the
     * cache share the same list object, so later reads also see the sorted order.
     */
    fun getAdsContents(type: String): MutableList<AdsBean>? {
        if (AppSetting.isForAppStore) return null
        if (hasTargetTypeAds(type)) {
            if (result!!.dataList[type] != null) {
                if (result!!.dataList[type]!!.size > 0) {

                    val adsList = result!!.dataList[type]!!
                    adsList.sortWith { o1, o2 -> o1!!.priority - o2!!.priority }
                    return adsList
                }
            }
        }
        return null
    }

    /**
     * True as soon as the key exists, even when its list is empty. For that reason the callers
     * check the list size on their own.
     */
    fun hasTargetTypeAds(type: String): Boolean {
        if (result != null) {
            return result!!.dataList != null && result!!.dataList.containsKey(type)
        }
        return false
    }

    fun clear() {
        result = null
    }

    fun setResult(result: GetBootStrapAdvertResult?) {
        this.result = result
    }

    fun onDestroy() {
        // Only forwarded to the shared manager. ads itself is kept, so later calls reuse the same
        // instance.
        ads?.onDestroy()
    }


    /**
     * After privacy is accepted, this starts init and a splash refresh on the global main scope
     * without waiting for them, and returns the current ads field right away. Before privacy is
     * accepted it returns null and starts nothing.
     */
    suspend fun getAdsIml(activity: Activity): IAdsManager? {
        if (preferences != null && preferences.getBoolean("SHOW_PRIVACY_POLICY", false)) {
            globalMainScope.launch {

                if (ads == null) {
                    AdsManager.initAds(activity)
                }

                AdsManager.updateSplashParams(activity)
            }
            return ads
        }
        return null
    }

    fun getCurrentAdsConfig(type: String?): IAdsConfig? {
        if (type == "2") {
            return ThirdAdsConfigManager.getInstance().currentRewardVideoAdsConfig
        } else if (type == "3") {
            return ThirdAdsConfigManager.getInstance().currentBannerAdsConfig
        }
        return null
    }


    /**
     * Works like getCurrentAdsConfig with the same "2" and "3" mapping, but returns only the
     * resolved channel type. App-store builds, unknown types and unmapped advertisers all give
     * null.
     */
    fun getServerAdsType(type: String?): AdsType? {
        if (AppSetting.isForAppStore) return null
        var config: IAdsConfig? = null
        if (type == "2") {
            config = ThirdAdsConfigManager.getInstance().currentRewardVideoAdsConfig
        } else if (type == "3") {
            config = ThirdAdsConfigManager.getInstance().currentBannerAdsConfig
        }

        val adType = config?.advertiserType?.let { AdsType.fromAdvertiserType(it) }
        return adType
    }


    /**
     * Compared with the first bean's showModel in getAdsContent to switch to random selection.
     */
    private const val SHOW_MODEL_TYPE_RANDOM = 6 // 随机

    const val SPLASH_ADS = "SplashAds"
    const val OPERATE_ADS = "OperateAds"

    var splashAdFinishListener: SplashAdFinishListener? = null

}
