package com.arcsoft.ads_base

/** Events of a floating banner load. */
interface BannerAdListener {
    fun onBannerADError(adsType: AdsType?, adsAppId: String?, errorCode: Int, adsStrategy: String?, thirdAppId: String?, errorMsg: String?)
}
