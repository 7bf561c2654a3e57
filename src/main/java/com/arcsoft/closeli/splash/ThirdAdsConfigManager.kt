package com.arcsoft.closeli.splash

/** The ad settings of the current start: the id of the splash ad request, which start-up events carry. */
class ThirdAdsConfigManager private constructor() {
    var splashRequestId: String? = null

    fun clearSplashRequestId() {
        splashRequestId = null
    }

    companion object {
        @JvmStatic
        val instance = ThirdAdsConfigManager()
    }
}
