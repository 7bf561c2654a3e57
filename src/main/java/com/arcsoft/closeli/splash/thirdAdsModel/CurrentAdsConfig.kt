/*
 * Holds one ad placement's settings as mutable properties behind IAdsConfig, and cleans two of
 * them up on read: advertiserType comes back lowercased, and the time-out, which is stored as a
 * string, is parsed to an int.
 */
package com.arcsoft.closeli.splash.thirdAdsModel

import java.util.Locale

class CurrentAdsConfig : IAdsConfig {
    override var appId: String? = null
    override var sourceType: String? = null
    //string转lowerCase
    override var advertiserType:String? = null
        get() = field?.lowercase(Locale.getDefault()) ?: ""
    override var adsType:String? = null
    override var placementId:String? = null
    override var position:Int = -1
    override var customSplashImage:String? = null
    override var customSplashJumpUri:String? = null
    override var customSplashCountdownTime:Int = 0
    //返回的时候是string
    private var timeOut:String? = null
    //如果返回的时候是string，就转成int
    override fun getTimeOut() = (timeOut ?: "").toIntOrNull() ?: -1
    override fun setTimeOut(timeOut: String?) {
        this.timeOut = timeOut
    }
    override fun toString(): String {
        // advertiserType goes through its getter here, so it prints lowercased, or empty when
        // null, while timeOut prints as the raw stored string rather than the parsed value.
        return "CurrentAdsConfig{" +
                "appId='" + appId + '\'' +
                ", advertiserType='" + advertiserType + '\'' +
                ", adsType=" + adsType +
                ", placementId='" + placementId + '\'' +
                ", timeOut='" + timeOut + '\'' +
                ", position=" + position +
                ", customSplashImage='" + customSplashImage + '\'' +
                ", customSplashJumpUri='" + customSplashJumpUri + '\'' +
                ", customSplashCountdownTime=" + customSplashCountdownTime +
                "}"
    }
}
