package com.arcsoft.closeli.utils

/**
 * The addresses of the app's web (H5) pages. All of them live under one web host; the beta host
 * replaces it while isUseBetaDomain() is on.
 */
object URLConstant {
    private const val WEB_HOST = "https://webapp.vendor.example"
    private const val WEB_HOST_BETA = "https://webapp-beta.vendor.example"

    /** Switched by the tool box (DebugConfig's saved .USE_BETA_DOMAIN) to try the pages on the beta host. */
    fun isUseBetaDomain(): Boolean = com.arcsoft.privarex.debug.DebugConfig.isBetaDomain()

    private val host: String
        get() = if (isUseBetaDomain()) WEB_HOST_BETA else WEB_HOST

    /** The web host the pages are loaded from now. */
    fun getDomain(): String = host

    val URL_CLOUD: String get() = "$host/rn/cloud/index"
    val URL_FEEDBACK: String get() = "$host/rn/feedback/index"
    val URL_NEW_GUIDE: String get() = "$host/rn/guide/newUser"
    val URL_SOS_QA: String get() = "$host/rn/sos/qa"
    val URL_TMALL_CONNECT: String get() = "$host/rn/tmall/connect"
    val URL_ADD_DEVICE_PURCHASE: String get() = "$host/rn/service/addDevicePurchase"
    val URL_ADD_DEVICE_UNBIND: String get() = "$host/rn/addDevice/unbind"
    val URL_USER_AGREEMENT: String get() = "$host/rn/disclaimer/userAgreement"
    val URL_LEGAL_NOTICES: String get() = "$host/rn/disclaimer/legalNotices"
    val URL_AI_PAGE: String get() = "$host/rn/ai/index"
    val URL_INTELLIGENT_FILTERING: String get() = "$host/rn/ai/intelligentFiltering"
    val URL_ORDER_LIST: String get() = "$host/rn/service/orderList"
    val URL_ONLINE_DUTY: String get() = "$host/rn/service/onlineDuty"
    val URL_COMMON_SERVICE: String get() = "$host/rn/service/common"
    val URL_DEVICE_SETTING: String get() = "$host/rn/setting/index"
    val URL_DEVICE_SETTING_NVR: String get() = "$host/rn/setting/nvr"
    val URL_LOW_POWER_OFFLINE_HELP: String get() = "$host/rn/help/lowPowerOffline"
    val URL_LOW_POWER_SLEEP_HELP: String get() = "$host/rn/help/lowPowerSleep"
    /** The family members or strangers of a camera (the member screen's pages). */
    val URL_FAMILY_MEMBER: String get() = "$host/rn/face/member"
}
