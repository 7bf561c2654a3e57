package com.arcsoft.privarex.splash

import android.view.ViewGroup
import android.widget.ImageView
import com.arcsoft.ads_base.AdsConfig
import com.arcsoft.ads_base.AdsType
import com.arcsoft.ads_base.IDHAds
import com.arcsoft.ads_base.SplashListener
import com.bumptech.glide.Glide

/**
 * The app's own ad channel (AdsType.Custom): a splash image from the ads config
 * (customSplashImage), shown for customSplashCountdownTime seconds; a tap on it is reported as the
 * ad's click (SplashAdsActivity opens customSplashJumpUri). The loads of the other ad kinds are not
 * offered by this channel.
 */
class AdCustomManager : IDHAds {
    override fun loadSplash(adsConfig: AdsConfig, container: ViewGroup, listener: SplashListener) {
        val type = AdsType.Custom
        val image = adsConfig.customSplashImage
        if (image.isNullOrEmpty()) {
            return listener.onAdFailedToLoad(type, type.code, -1, "no custom splash image", adsConfig.appId, adsConfig.placementId)
        }
        listener.StartADLoading(type, type.code, adsConfig.appId, adsConfig.placementId)
        listener.onAdLoaded(type, type.code, adsConfig.appId, adsConfig.placementId) { group ->
            val view = ImageView(group.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            Glide.with(view).load(image).into(view)
            view.setOnClickListener { listener.onAdClick(type, type.code, adsConfig.appId, adsConfig.placementId) }
            group.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            listener.onAdStart(type, type.code, adsConfig.appId, adsConfig.placementId)
            view.postDelayed({ listener.onAdShowComplete(type, type.code, adsConfig.appId, adsConfig.placementId) },
                maxOf(adsConfig.customSplashCountdownTime, 1) * 1000L)
        }
    }
}
