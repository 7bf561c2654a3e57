/*
 * Declares the contract for a push-message provider: fetching or requesting a token, reporting a
 * numeric OS type, starting up and shutting down, and setting an authorisation flag with a
 * Context. The companion holds the known OS-type codes and a label for each one.
 */
package com.arcsoft.privarex.upns

import android.content.Context

interface IPushManager {
    fun getToken(): String?

    fun getOsType(): Int

    fun init()

    fun requestToken()

    fun uninit()

    fun setAuth(context: Context, isAuth: Boolean)

    companion object {
        const val TAG = "IPushManager"

        const val OSTYPE_MIPUSH = 25
        const val OSTYPE_FCM = 26
        const val OSTYPE_HUAWEI = 27
        const val OSTYPE_HUAWEI_V2 = 36
        const val OSTYPE_HUAWEI_PASS_V2 = 37
        const val OSTYPE_MI_NOTIFY = 28
        const val OSTYPE_GE_TUI = 32
        const val OSTYPE_JPUSH = 33

        const val OSTYPE_OPPO = 67

        const val OSTYPE_HONOR = 66

        const val OSTYPE_XIAOMI = 68

        const val OSTYPE_VIVO = 69

        // Maps each of the twelve OSTYPE constants above to a display label. A code that is not in
        // the map yields null from a lookup.
        val channelMap = mapOf(OSTYPE_MIPUSH to "小米透传", OSTYPE_FCM to "FCM",
                OSTYPE_HUAWEI to "华为通知栏", OSTYPE_HUAWEI_V2 to "华为通知栏V2",
                OSTYPE_HUAWEI_PASS_V2 to "华为透传V2",
                OSTYPE_MI_NOTIFY to "小米通知栏", OSTYPE_GE_TUI to "个推",
                OSTYPE_JPUSH to "极光", OSTYPE_OPPO to "OPPO推送",

                OSTYPE_HONOR to "荣耀推送", OSTYPE_XIAOMI to "小米推送", OSTYPE_VIVO to "Vivo推送")
    }

}
