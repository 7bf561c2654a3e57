package com.arcsoft.ads_base

/** What a channel tells of an ad it loaded: the channel's ad and placement ids and the ad's price. */
data class AdsLoadedInfo(
    val adId: String?,
    val placementId: String?,
    val ecpm: Double = 0.0
)
