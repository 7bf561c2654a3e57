package com.arcsoft.closeli.splash.thirdAdsModel

/** One entry of the third-party ads config that the server sends (see CurrentAdsConfig). */
interface IAdsConfig {
    var appId: String?
    var sourceType: String?
    var advertiserType: String?
    var adsType: String?
    var placementId: String?
    var position: Int
    var customSplashImage: String?
    var customSplashJumpUri: String?
    var customSplashCountdownTime: Int
    fun getTimeOut(): Int
    fun setTimeOut(timeOut: String?)
}
