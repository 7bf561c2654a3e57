package com.arcsoft.closeli.dhlive.mulichannel

/**
 * The multi-channel live view's player settings: mirroring is on while a charging camera plays
 * (the battery block of MultiChannelPlayerController sets it). No video is made here.
 */
class CleverMediaPlayer private constructor() {
    var mirroring = false
        private set

    fun isMirroing(mirroring: Boolean) {
        this.mirroring = mirroring
    }

    companion object {
        private val instance = CleverMediaPlayer()

        @JvmStatic
        fun getInstance(): CleverMediaPlayer = instance
    }
}
