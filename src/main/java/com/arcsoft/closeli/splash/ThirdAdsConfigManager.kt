package com.arcsoft.closeli.splash

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.splash.thirdAdsModel.CurrentAdsConfig
import com.arcsoft.closeli.splash.thirdAdsModel.IAdsConfig
import com.arcsoft.closeli.utils.EncryptPreference
import com.google.gson.Gson
import com.v2.clhttpclient.api.model.AdsCodeConfResult
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Keeps the third-party ads config that the server sent (one entry per ad kind: adsType "1" the
 * splash, "2" the reward video, "3" the banner, others the information flows), cached in the
 * "GeneralInfo" preferences, and picks the entries the ads need: the splash chain in position
 * order, the current banner and reward video. Each splash attempt gets a request id that the start
 * events carry until it is cleared.
 */
class ThirdAdsConfigManager private constructor() {

    var thirdAdsConfig: List<CurrentAdsConfig>? = null
        private set
    var nextSplashAdsConfigChain: List<IAdsConfig>? = null
        private set
    var currentBannerAdsConfig: IAdsConfig? = null
        private set
    val currentRewardVideoAdsConfig: IAdsConfig?
        get() = thirdAdsConfig?.firstOrNull { it.adsType == REWARD_VIDEO }
    var splashRequestId: String? = null
        private set

    /** Reads the cached config when none was set in this process. */
    fun checkCache() {
        if (thirdAdsConfig != null) return
        val json = getPreferences().getString(CACHE_KEY, "")
        if (json.isNotEmpty()) {
            thirdAdsConfig = runCatching { Gson().fromJson<List<CurrentAdsConfig>>(json, listType) }.getOrNull()
        }
    }

    /** Takes the config that the server sent (SplashAdsPresenter) and caches it for the next starts. */
    fun setThirdAdsConfig(data: List<AdsCodeConfResult.Conf>?) {
        val json = Gson().toJson(data.orEmpty())
        thirdAdsConfig = Gson().fromJson<List<CurrentAdsConfig>>(json, listType)
        getPreferences().putString(CACHE_KEY, json).commit()
    }

    /** The splash entries in position order, for the next splash attempt. */
    fun updateNextSplashAdsConfigChain() {
        nextSplashAdsConfigChain = thirdAdsConfig.orEmpty().filter { it.adsType == SPLASH }.sortedBy { it.position }
        splashRequestId = UUID.randomUUID().toString()
    }

    fun updateCurrentBannerAdsConfig(businessType: String?) {
        currentBannerAdsConfig = getInformationAdsConfig(businessType, null)
            ?: thirdAdsConfig?.firstOrNull { it.adsType == BANNER }
    }

    /** The entry of an ad kind; with a location, the one at that position. */
    fun getInformationAdsConfig(businessType: String?, locationType: String?): IAdsConfig? {
        val position = locationType?.toIntOrNull()
        return thirdAdsConfig?.firstOrNull { it.adsType == businessType && (position == null || it.position == position) }
    }

    /** Counts one show of an ad at this place today (kept per day, ad kind and place). */
    fun updateAdShowCount(adsType: String?, locationType: String?, adsStrategy: String?, adsAppId: String?) {
        val key = ".AD_SHOW_COUNT_${adsType}_${locationType}_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        getPreferences().putInt(key, getPreferences().getInt(key, 0) + 1).commit()
    }

    fun clearSplashRequestId() {
        splashRequestId = null
    }

    /** The request id of the reward video a web page asked for, until that page closes. */
    var rewardVideoRequestId: String? = null

    fun clearRewardVideoRequestId() {
        rewardVideoRequestId = null
    }

    companion object {
        private const val CACHE_KEY = ".THIRD_ADS_CONFIG"
        private const val SPLASH = "1"
        private const val REWARD_VIDEO = "2"
        private const val BANNER = "3"
        private val listType = object : TypeToken<List<CurrentAdsConfig>>() {}.type
        private val shared by lazy { ThirdAdsConfigManager() }

        @JvmStatic
        fun getInstance(): ThirdAdsConfigManager = shared

        @JvmStatic
        fun getPreferences(): EncryptPreference = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
    }
}
