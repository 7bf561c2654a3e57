/*
 * Forwards one banner view's SDK events to the app's BannerListener and tags each with the
 * manager's ads type, the config's app ID and the placement. The banner view is kept so a close
 * can detach it from its container. Auto-refresh events are only logged or ignored.
 */
package com.arcsoft.ads_topon_max_global

import android.util.Log
import android.view.ViewGroup
import com.arcsoft.ads_base.AdsConfig
import com.brilano.sdk.banner.api.ATBannerListener
import com.brilano.sdk.banner.api.ATBannerView
import com.brilano.sdk.core.api.ATAdInfo
import com.brilano.sdk.core.api.AdError
import com.arcsoft.ads_base.BannerListener

class BannerAdListener(
    private val listener: BannerListener?,
    private val manager: AdTopOnMaxGlobalManager,
    private val adsConfig: AdsConfig,
    private val postId: String?,
    private val view: ATBannerView
) : ATBannerListener {
    override fun onBannerLoaded() {
        listener?.onBannerAdLoaded(manager.adsType, adsConfig.appId, postId)
    }

    override fun onBannerFailed(adError: AdError) {
        Log.e("AdTopOnGlobalManager", "onBannerFailed:" + adError.fullErrorInfo)
        // A missing or non-numeric error code is reported as -1, and the listener receives the
        // short description rather than the full error info.
        listener?.onBannerADError(
            manager.adsType, null, adError.code?.toIntOrNull() ?: -1, adError.desc, adsConfig.appId, postId
        )
    }

    override fun onBannerClicked(atAdInfo: ATAdInfo) {
        listener?.onBannerADClick(manager.adsType, null, adsConfig.appId, postId)
    }

    override fun onBannerShow(atAdInfo: ATAdInfo) {
        listener?.onBannerADShow(manager.adsType, null, adsConfig.appId, postId)
    }

    override fun onBannerClose(atAdInfo: ATAdInfo) {
        // Detaches the banner before notifying, so the listener sees the container without it; a
        // view with no parent is left alone.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        listener?.onBannerADClose(manager.adsType, null, adsConfig.appId, postId)
    }

    override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo) {
    }

    override fun onBannerAutoRefreshFail(adError: AdError) {
        Log.e("AdTopOnGlobalManager", "onBannerAutoRefreshFail:" + adError.fullErrorInfo)
    }

}
