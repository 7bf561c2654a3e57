package com.arcsoft.closeli.video

import android.media.MediaCodecList

/** What the phone's media stack offers the players. */
object PlayerUtils {
    private val hwDecode: Boolean by lazy {
        try {
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
                !info.isEncoder && info.isHardwareAccelerated &&
                    info.supportedTypes.any { it.equals("video/avc", ignoreCase = true) }
            }
        } catch (e: RuntimeException) {
            false
        }
    }

    /** True when an H.264 decoder in hardware is there (several streams at once need it). */
    @JvmStatic
    fun isSupportHwDecode(): Boolean = hwDecode
}
