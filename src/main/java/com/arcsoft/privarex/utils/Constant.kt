/*
 * Holds app-wide constants and global state: provider authorities and an action prefix built from
 * one package name, application ids, and publish-channel names. It also keeps the channel info
 * read from the installed package. initConfig() must run first, because getPublishChannel(),
 * isDefaultConfig and isSTGEnv all read channelMap, which stays null until then and gives only
 * defaults. oem prefers a runtime override over the build-time value.
 */
package com.arcsoft.privarex.utils

import com.arcsoft.closeli.BuildConfig
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.OEM
import com.meituan.android.walle.WalleChannelReader
import crypto.CryptoUtils

object Constant {
    /** Whether the add-device flow is showing its result step. */
    @JvmField
    var resultShown = false


    //包名
    const val Package_Name = "com.example.vendorj.global"
    //provider
    const val Provider_Data = Package_Name + ".provider.data"
    const val Provider_DownData = Package_Name + ".provider.downdata"
    const val Provider_Cache = Package_Name + ".provider.cache"

    //intent action
    const val Intent_Action_Prefix = Package_Name + "."

    //订单号
    const val PREFERENCE_ORDER_NUMBER = "projectOrderNumber"


    /**
     * Each channelName is compared with the "channel" entry of the package's channel info to pick
     * the publish channel.
     */
    enum class PublishChannel(val channelName: String) {
        CommonAppStore("CommonAppStore"),
        TencentAppStore("TencentAppStore"),
        XiaomiAppStore("XiaomiAppStore"),
        HuaweiAppStore("HuaweiAppStore"),
        OPPOAppStore("OPPOAppStore"),
        VIVOAppStore("VIVOAppStore"),
        AppleAppStore("AppleAppStore"),
        GoogleAppStore("GoogleAppStore")
    }

    const val APPLICATION_ID_HEIMLINK = "com.example.vendorb"
    const val APPLICATION_ID_TUOKUO_AWS = "com.example.vendork.en"
    const val APPLICATION_ID_TUOKUO_ALI = "com.example.vendork"
    const val APPLICATION_ID_ZIICAM_ABROAD = "com.example.vendorm.aws"
    const val APPLICATION_ID_ZIICAM_DOMESTIC = "com.example.vendorm.ali"
    const val APPLICATION_ID_NOORIO_IN = "com.example.vendore.app"
    const val APPLICATION_ID_NOORIO_PLUS = "com.example.vendorf.app"
    const val APPLICATION_ID_JUHUIYAN_CN = "com.example.vendord.cn"
    const val APPLICATION_ID_PIXPLUS_AWS = "com.example.vendorg.aws"
    const val APPLICATION_ID_PIXPLUS_ALI = "com.example.vendorg.ali"
    const val APPLICATION_ID_FFVIDEO_AWS = "com.example.vendora.aws"
    const val APPLICATION_ID_FFVIDEO_ALI = "com.example.vendora.ali"
    const val APPLICATION_ID_SCLITE = "com.example.vendorh.aws"
    const val APPLICATION_ID_ISEECAM = "com.example.vendorc.lib"
    const val APPLICATION_ID_WALLE = "com.example.vendorl"
    const val APPLICATION_ID_TAISMART_GLOBAL = "com.example.vendorj.global"

    const val APPLICATION_ID_SECUSCCLOUD = "com.example.vendori.aws"



    /**
     * Null until initConfig() fills it; after that it is read once and never reloaded.
     */
    private var channelMap: MutableMap<String, String?>? = null
    private val DEFAULT_PUBLISH_CHANNEL = PublishChannel.CommonAppStore

    var oemCustom: OEM? = null
    /**
     * Any non-null oemCustom wins over BuildConfig.OEM.
     */
    val oem: OEM get() = oemCustom ?: BuildConfig.OEM

    var isResultShown = false

    fun getPublishChannel(): PublishChannel {
        // The lookup is repeated for each entry and returns the first match. With a null map, a
        // missing entry or an unlisted name such as "OtherStore", the result is CommonAppStore.
        return PublishChannel.entries.firstOrNull {
            val channel = channelMap?.get("channel")
            it.channelName == channel
        } ?: DEFAULT_PUBLISH_CHANNEL
    }

    var feedbackEventId: String = ""
    var feedbackType: String = ""

    private const val KEY_START = "privarex"
    private const val KEY_CONFIG = "_default"
    private const val KEY_EXTRA = "extra"
    private const val KEY_STG = "_stg"

    fun initConfig() {
        // If the reader returns null, channelMap stays null and the next call tries again.
        if (channelMap == null) {
            channelMap = WalleChannelReader.getChannelInfoMap(IPCamApplication.getContext())
            // the extra entry is stored encrypted; it is dropped when it cannot be decrypted
            if (channelMap != null && channelMap!!.containsKey(KEY_EXTRA)) {
                runCatching {
                    val decrypt = CryptoUtils.decrypt(channelMap!![KEY_EXTRA]!!, "YOUR_KEY", "YOUR_IV_16_CHARS")
                    // The stored value is replaced only when the decrypted text contains
                    // "privarex"; otherwise the original encrypted text stays in the map.
                    if (decrypt.contains(KEY_START)) {
                        channelMap!![KEY_EXTRA] = decrypt
                    }
                }.onFailure {
                    channelMap!![KEY_EXTRA] = null
                }
            }
        }
    }

    val isDefaultConfig: Boolean
        get() {
            val extra = channelMap?.get(KEY_EXTRA)
            // For example, an extra of "privarex_default" gives true, and an absent or null extra
            // gives false.
            return extra?.endsWith(KEY_CONFIG) ?: false
        }

    val isSTGEnv: Boolean
        get() {
            val extra = channelMap?.get(KEY_EXTRA)
            // For example, "privarex_stg" gives true. One value cannot end with both suffixes, so
            // this and isDefaultConfig are never both true.
            return extra?.endsWith(KEY_STG) ?: false
        }

}
