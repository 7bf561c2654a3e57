/*
 * Passes the Pangle app-open interaction events on to SplashListener. Each event is tagged with
 * the manager's adsType, the advertiser name "pangle", and the manager's appId and slot id as they
 * stand when the event fires. With a null listener, events are only logged.
 */
package com.arcsoft.ads_pangle_global

import android.util.Log
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.arcsoft.ads_base.SplashListener

class SplashInteractionListener(private val listener: SplashListener?, val manager: AdPangleGlobalManager) : PAGAppOpenAdInteractionListener {

    override fun onAdClicked() {
        Log.d("AdPangleGlobalManager", "onAdClicked")
        if(listener != null){
            listener.onAdClick(manager.adsType, "pangle", manager.mAppId, manager.mSplashPostId)
        }
    }

    /**
     * A dismissal is reported as onAdShowComplete, which marks the end of the splash.
     */
    override fun onAdDismissed() {
        Log.d("AdPangleGlobalManager", "onAdDismissed")
        if(listener != null){
            listener.onAdShowComplete(manager.adsType, "pangle", manager.mAppId, manager.mSplashPostId)
        }
    }

    override fun onAdShowed() {
        Log.d("AdPangleGlobalManager", "onAdShow")
        if(listener != null){
            listener.onAdStart(manager.adsType, "pangle", manager.mAppId, manager.mSplashPostId)
        }
    }
}
