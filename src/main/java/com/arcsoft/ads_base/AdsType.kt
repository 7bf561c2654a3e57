package com.arcsoft.ads_base

/**
 * The ad channels. value is the advertiserType that the ads config names (lowercase); className is
 * the channel's IDHAds implementation, which ThirdAdsManager creates by name.
 */
enum class AdsType(val value: String, private val className: String) {
    Custom("custom", "com.arcsoft.privarex.splash.AdCustomManager"),
    Mintegral("mintegral", "com.arcsoft.ads_mintegral.AdMintegralManager"),
    Pangle_Global("pangle_global", "com.arcsoft.ads_pangle_global.AdPangleGlobalManager"),
    TopOn_Max_Global("topon_max_global", "com.arcsoft.ads_topon_max_global.AdTopOnMaxGlobalManager"),
    TradPlus("tradplus", "com.arcsoft.ads_tradplus.AdTradPlusManager");

    fun getClassName(): String = className

    /** The channel's code in the splash events of the SDK channels. */
    val code: String get() = value

    /** The channel's name in event logs. */
    val typeName: String get() = value

    companion object {
        /** The channel of an advertiserType, or null when it names none. */
        fun fromAdvertiserType(advertiserType: String): AdsType? =
            values().firstOrNull { it.value.equals(advertiserType, ignoreCase = true) }
    }
}
