package com.arcsoft.ads_base

/** The ads of all channels: each channel's IDHAds is registered by its AdsType. */
interface IAdsManager : IDHAds {
    fun hasIml(adsType: AdsType): Boolean

    fun addIml(adsType: AdsType, iml: IDHAds)
}
