/*
 * Picks the ad network named by the config's adsType and creates its manager by reflection from
 * adsType.getClassName(). It registers that manager with addIml at most once per type, then always
 * hands the config to NoOpAdsManager.init. The companion keeps an instance that is created lazily
 * under a lock.
 */
package com.arcsoft.adsmanager

import android.content.Context
import android.util.Log
import com.arcsoft.ads_base.AdsConfig
import com.arcsoft.ads_base.IDHAds
import com.arcsoft.ads_base.NoOpAdsManager

class ThirdAdsManager : NoOpAdsManager() {

    companion object {
        private const val TAG = "ThirdAdsManager"
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ThirdAdsManager() }
    }

    /**
     * The class must implement IDHAds and have a public no-argument constructor; a missing class,
     * a failing constructor or a wrong type is logged and gives null.
     */
    private fun createManager(className: String): IDHAds? {
        var manager: IDHAds? = null
        try {
            manager = Class.forName(className).getConstructor().newInstance() as IDHAds
        } catch (t: Exception) {
            Log.e(TAG, "createManager fail for $className", t)
        }

        return manager
    }

    override suspend fun init(context: Context, adsConfig: AdsConfig) {
        Log.d(TAG, "init---$adsConfig")
        val adsType = adsConfig.adsType
        if (adsType != null) {
            // An already registered type skips reflection and goes straight to the base init.
            if (hasIml(adsType)) {
                super.init(context, adsConfig)
                return
            }
            val manager = createManager(adsType.getClassName())
            // When creation fails, nothing is registered, but the base init below still runs.
            if (manager != null) {
                addIml(adsType, manager)
            }
        }
        // This line is also reached when adsType is null.
        super.init(context, adsConfig)
    }
}
