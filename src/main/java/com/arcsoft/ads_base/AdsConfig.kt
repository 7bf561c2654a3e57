package com.arcsoft.ads_base

/** What one ad channel needs to load an ad; AdsManager fills it from the server's ads config. */
class AdsConfig() {
    constructor(init: AdsConfig.() -> Unit) : this() {
        init()
    }

    var adsType: AdsType? = null
    var sourceType: String? = null
    var appName: String? = null
    var appId: String? = null
    var timeOut: String? = null
    var placementId: String? = null
    var interstitialPlacementId: String? = null
    var nativePlacementId: String? = null
    var flowPlacementId: String? = null
    var customSplashImage: String? = null
    var customSplashJumpUri: String? = null
    var customSplashCountdownTime: Int = 0
    var countdownTime: Int? = null
    var controlOpen: Boolean = false
    var isDebug: Boolean = false

    /** The names under which the SDK channels read the placement and the time-out. */
    val splashPostId: String? get() = placementId
    val bannerPostId: String? get() = placementId
    val rewardVideoPostId: String? get() = placementId
    val informationFlowPostId: String? get() = flowPlacementId
    val timeout: String? get() = timeOut

    override fun toString(): String =
        "AdsConfig{adsType=$adsType, sourceType=$sourceType, appId=$appId, placementId=$placementId, timeOut=$timeOut}"
}
