package com.arcsoft.closeli.dhmain

import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.v2.clsdk.common.Logger2

/**
 * The dialog ad of the device list, shown at most once a day (AdsManager's every-day rule) while
 * the list is on screen. Hiding the list or bringing the app back allows it again.
 */
object HomePageDailyPollingAdManager {

    private const val TAG = "HomePageDailyPollingAdManager"

    /** Business type of the home page dialog ad. */
    private const val DIALOG_AD_BUSINESS_TYPE = "8"

    /** AdsManager's show rule "once a day". */
    private const val SHOW_RULE_EVERY_DAY = 2

    @Volatile
    var showDialogAds = true

    fun showAd(fragment: DeviceListFragment) {
        if (!showDialogAds || !fragment.isResumed) return
        if (!AdsManager.shouldShowAds(DIALOG_AD_BUSINESS_TYPE, SHOW_RULE_EVERY_DAY)) return
        Logger2.info(TAG, "HomePageDailyPollingAdManager#showAd")
        showDialogAds = false
        fragment.viewModel.initFloatAd(fragment.activity, fragment.viewBinding.flFloatAd, DIALOG_AD_BUSINESS_TYPE)
    }

    /**
     * The app came back after interval ms in the background.
     */
    fun onAppActivated(fragment: DeviceListFragment, interval: Long) {
        Logger2.info(TAG, "HomePageDailyPollingAdManager#onAppActivated- interval=$interval")
        showDialogAds = true
        showAd(fragment)
    }
}
