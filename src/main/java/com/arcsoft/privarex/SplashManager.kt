/*
 * Decides at startup whether to open the new-version guide, skip splash ads or show them, and
 * reports whether anything was shown. The callback overload runs the suspend version in the
 * activity's lifecycleScope, so the result arrives only while that scope is active. Each decision
 * reads flags from the "GeneralInfo" encrypted preferences and from the launch extras.
 */
package com.arcsoft.privarex

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.splash.ThirdAdsConfigManager
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.EncryptPreference
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.launch

object SplashManager {

    /**
     * The callback is invoked from inside the launched coroutine, so it is skipped if the
     * lifecycle scope is cancelled before the suspend call finishes.
     */
    fun showSplashContent(activity: ComponentActivity, intent: Bundle?, forceShowSplash: Boolean = false, callback: (Boolean) -> Unit) {
        activity.lifecycleScope.launch {
            val isShowSplash = showSplashContent(activity, intent, forceShowSplash)
            callback(isShowSplash)
        }
    }

    suspend fun showSplashContent(activity: Activity, extras: Bundle?, forceShowSplash: Boolean = false): Boolean {
        val start = System.currentTimeMillis()
        Logger2.a(
                "SplashAds",
                "startup_timing showSplashContent forceShow=$forceShowSplash, fromSplash=${extras?.getBoolean(".IS_FROM_SPLASH", false) ?: false}, fromNotify=${extras != null && extras.getInt(".startresult", 0) == 1}"
        )
        val encryptPreference = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
        // The guide is shown for a new version (except on the Huawei store) or until the privacy policy was accepted
        val isShowNewVersionGuide =
                (Constant.getPublishChannel() != Constant.PublishChannel.HuaweiAppStore) && encryptPreference.getBoolean(".SHOW_NEW_VERSION_GUIDE_V5", true) || !encryptPreference.getBoolean(
                        "SHOW_PRIVACY_POLICY",
                        false
                )
        // Because && binds before ||, an unaccepted privacy policy opens the guide on every
        // channel. For example, on the Huawei store with the privacy flag still false, the
        // expression is true.
        if (isShowNewVersionGuide) {
            activity.startActivity(Intent(activity, NewVersionGuideActivity::class.java))
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
            Logger2.a("SplashAds", "startup_timing showSplashContent jumpGuide cost=${System.currentTimeMillis() - start}")
            // Returning true tells callers that the guide counts as shown content.
            return true
        }
        val isFromSplashJump = extras?.getBoolean(".IS_FROM_SPLASH", false) ?: false
        val isFromNotifyClickJump = extras != null && 1 == extras.getInt(".startresult", 0)
        val isShowAdsControlView = encryptPreference.getBoolean("SHOW_ADS_CONTROL_VIEW", false)
        val isAdsControlViewSelected = encryptPreference.getBoolean("ADS_CONTROL_VIEW_IS_SELECTED", false)
        // When both ad-control flags are set, ads are skipped even if forceShowSplash is true.
        if (isShowAdsControlView && isAdsControlViewSelected) {
            return false
        }

        // Unless forced, ads show only when launched from splash and not from a notification. For
        // example, fromSplash=true with startresult=1 returns false here.
        if (!forceShowSplash && (!isFromSplashJump || isFromNotifyClickJump)) {
            Logger2.a("SplashAds", "startup_timing showSplashContent skipAds cost=${System.currentTimeMillis() - start}")
            return false
        }

        Logger2.h("SplashAds", "start show splash ads")
        // The cache check and the config-chain update run before the ad request, and the returned
        // result comes from AdsManager.
        ThirdAdsConfigManager.getInstance().checkCache()
        ThirdAdsConfigManager.getInstance().updateNextSplashAdsConfigChain()
        val isShowSplash = AdsManager.showSplashAd(activity, extras, forceShowSplash)
        Logger2.a("SplashAds", "startup_timing showSplashContent done result=$isShowSplash cost=${System.currentTimeMillis() - start}")
        return isShowSplash
    }
}
