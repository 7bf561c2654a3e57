/*
 * Three pieces of state carry across the ad callbacks: the iterator over the chain, the entry now
 * loading, and a once-only flag. onCreate builds the chain and calls loadNext. Each failure of the
 * current entry calls loadNext again, and an ad that loads is shown in the container. Every way
 * out (chain used up, click, show complete) runs through goOn, and the flag lets goOn act only
 * once, so later callbacks change nothing.
 */
package com.arcsoft.privarex

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.ads_base.AdsConfig
import com.arcsoft.ads_base.AdsType
import com.arcsoft.ads_base.SplashListener
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.splash.ThirdAdsConfigManager
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.v2.clhttpclient.api.model.BootStrapShowRuleInfo
import com.v2.clsdk.common.Logger2

/**
 * The splash-ad screen that AdsManager.showSplashAd opens. It walks the splash chain of the ads
 * config (ThirdAdsConfigManager.nextSplashAdsConfigChain) in order: each entry's channel loads its
 * splash ad; one that fails hands on to the next entry. An ad that starts showing counts as
 * today's show (.SPLASH_ADS_SHOW_RULE) and as shown (AdsManager.setCurrentShowSuccessful). When
 * the ad ends, or no entry has one, the start goes on through SplashActivity with .IS_FROM_SPLASH
 * false, so that no second ad is tried.
 */
class SplashAdsActivity : AppCompatActivity(), SplashListener {
    private lateinit var container: FrameLayout
    /**
     * One entry is consumed per loadNext. Entries that convertAdsConfigBean turns into null are
     * dropped up front, so in a chain of three where one fails to convert, only two are tried.
     */
    private var chain: Iterator<AdsConfig> = emptyList<AdsConfig>().iterator()
    /**
     * Callbacks are matched to this entry by ads type only, so those from an earlier entry of
     * another type are ignored.
     */
    private var current: AdsConfig? = null
    private var goneOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(container)
        // A null chain becomes empty, and loadNext then goes on at once.
        chain = ThirdAdsConfigManager.getInstance().nextSplashAdsConfigChain.orEmpty()
            .mapNotNull { AdsManager.convertAdsConfigBean(it) }.iterator()
        // Cleared before any load; onAdStart sets it again when an ad of this chain starts.
        AdsManager.resetCurrentShowTag()
        loadNext()
    }

    private fun loadNext() {
        val ads = AdsManager.ads
        // Also goes on when AdsManager holds no ads object, since no entry could load then.
        if (ads == null || !chain.hasNext()) return goOn()
        val config = chain.next()
        current = config
        Logger2.info("SplashAds", "SplashAdsActivity#loadNext- $config")
        ads.loadSplash(config, container, this)
    }

    override fun onAdFailedToLoad(adsType: AdsType, screenType: String?, errorCode: Int, errorMessage: String?, mAdsId: String?, mPostId: String?) {
        Logger2.info("SplashAds", "SplashAdsActivity#onAdFailedToLoad- $adsType $errorCode $errorMessage")
        // A failure moves to the next entry only while this screen has not gone on.
        if (!goneOn && adsType == current?.adsType) loadNext()
    }

    override fun onAdLoaded(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?, show: (ViewGroup) -> Unit) {
        if (!goneOn && adsType == current?.adsType) show(container)
    }

    override fun onAdStart(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?) {
        val preferences = EncryptPreference.getInstance(this, "GeneralInfo")
        // No count is kept when no rule was stored, but the show still counts as successful below.
        preferences.getModel(".SPLASH_ADS_SHOW_RULE", BootStrapShowRuleInfo::class.java)?.let { rule ->
            val today = DateTimeHelper.formatDay(System.currentTimeMillis())
            // A new day restarts the count: if the stored day differs and the count was 3, it
            // resets to 0 and this show makes it 1.
            if (!today.equals(rule.currentShowDay, ignoreCase = true)) {
                rule.currentShowDay = today
                rule.currentShowTimes = 0
            }
            rule.currentShowTimes = rule.currentShowTimes + 1
            preferences.putModel(".SPLASH_ADS_SHOW_RULE", rule)
            preferences.commit()
        }
        AdsManager.setCurrentShowSuccessful()
    }

    override fun onAdClick(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?) {
        // Read before goOn. SplashActivity is started first and the web page after it, and the web
        // page opens only for a custom ad with a non-empty jump address; other clicks just go on.
        val jumpUri = current?.customSplashJumpUri
        goOn()
        if (adsType == AdsType.Custom && !jumpUri.isNullOrEmpty()) {
            startActivity(Intent(this, DHWebActivity::class.java).putExtra("..url", jumpUri))
        }
    }

    override fun onAdShowComplete(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?) = goOn()

    private fun goOn() {
        // Keeps SplashActivity from starting twice when, for example, a click is followed by a
        // show-complete callback.
        if (goneOn) return
        goneOn = true
        startActivity(Intent(this, SplashActivity::class.java).putExtra(".IS_FROM_SPLASH", false))
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        finish()
    }
}
