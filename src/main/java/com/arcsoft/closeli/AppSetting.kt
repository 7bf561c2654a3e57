package com.arcsoft.closeli

import android.content.Context
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The app's build and run-time settings: which product variant this is (fixed flags), the
 * server zone (domestic or abroad, switched when the chosen country needs the other one), and the
 * switches that the debug screens and the player read.
 */
object AppSetting {
    private const val PREFS = "AppSetting"
    private const val KEY_DOMESTIC = "useDomesticConfig"

    // Product variant.
    const val IS_BUSINESS_VERSION = false
    const val IS_APP_SECUSCCLOUD = false
    const val SUPPORTREGISTERPHONE = false
    const val SUPPORTTIMEZONE = true
    const val SUPPORTRATE = false
    const val SUPPORT_IPC = true
    const val SUPPORT_IPC_INTERNATIONAL = true
    const val USE_JUHUIYAN = false
    const val USE_TK_DOOR_BELL = false
    const val USE_HEIMLINK = false
    const val USE_FFVIDEO = false

    /** How far (ms) before an event's start the playback of that event begins. */
    const val EVENT_PLAY_TIME_CACHE = 5_000L

    /** The key that the cameras of this product read from the add-device QR code. */
    private const val QR_KEY = "closeli"

    /** The product key (client id) that this app signs in with. */
    var productKey: String = "closeli_app"

    /** The AP name prefix of this product's cameras; null or empty means the default one. */
    private var apStartIni: String? = null

    /** Non-empty when the app is built to add one kind of device only (e.g. "g4"). */
    var addDeviceMode: String = ""

    /** The build for the app stores: no ads, no cloud-album entry. Set by SystemUtils.initIsForAppStore. */
    var isForAppStore = false

    /** Debug switches of the About screen: on in a debug build. */
    var controlOpen = BuildConfig.DEBUG
    var collectIFrameNetCheck = false

    /** Whether the account is an upper (managing) account. */
    var isUpperAccount = false

    /** Minutes after which an idle live view stops, when the camera names none. */
    var idleTime = 5L

    /** Ms of the flow saver time-out of live play; 0 is off. */
    var startFlowSaverTimeOut = 0L

    /** The interval (ms) of the device-list preview refresh. */
    var getPreviewInternal = 60_000L

    /** The srcId of the camera whose live view is open, or null. */
    var liveViewDeviceID: String? = null

    /** Set while an SD-card info request runs, so that a second one is not sent. */
    @JvmField
    var IS_REQUESTING_SDCARDINFO = false

    /** The secret of the phone-number sign-in service (empty: that sign-in is not offered). */
    var phoneNumberAuthSecretCode: String = ""

    private val _zoneChangeEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** Emits the new useDomesticConfig after each switchZone. */
    val zoneChangeEvent: SharedFlow<Boolean> = _zoneChangeEvent.asSharedFlow()

    private var domestic: Boolean? = null

    /** The app talks to the domestic (China) servers. */
    var useDomesticConfig: Boolean
        get() = domestic ?: (prefs()?.getBoolean(KEY_DOMESTIC, false) ?: false).also { domestic = it }
        private set(value) {
            domestic = value
            prefs()?.edit()?.putBoolean(KEY_DOMESTIC, value)?.apply()
        }

    /** The app talks to the international servers. */
    val useAbroadConfig: Boolean
        get() = !useDomesticConfig

    /** The domestic build location of the OEM: picks the domestic server pair. */
    val oemLocation: Boolean
        get() = useDomesticConfig

    /** Switches between the domestic and the international servers. */
    fun switchZone() {
        useDomesticConfig = !useDomesticConfig
        _zoneChangeEvent.tryEmit(useDomesticConfig)
    }

    /** Cloud features (cloud storage, its purchase and guides) are hidden in the app-store build. */
    fun hideCloud(): Boolean = isForAppStore

    fun getQrKey(): String = QR_KEY

    fun getApStartIni(): String? = apStartIni

    /** The partner (Noorio) devices are offered in this build. */
    fun isNoorioIn(): Boolean = false

    private fun prefs() =
        IPCamApplication.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
