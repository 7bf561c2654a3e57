package com.arcsoft.closeli.utils

import android.content.Context
import android.os.PowerManager

/**
 * Keeps the screen on while a video plays: [setAlways] takes a screen wake lock, [clear] lets it
 * go. Taking it twice holds it once.
 */
class WakeupHelper(context: Context) {

    private val powerManager = context.applicationContext.getSystemService(Context.POWER_SERVICE) as? PowerManager

    private var wakeLock: PowerManager.WakeLock? = null

    @Suppress("DEPRECATION")
    @Synchronized
    fun setAlways() {
        if (wakeLock?.isHeld == true) return
        wakeLock = powerManager?.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            "closeli:player"
        )?.apply {
            setReferenceCounted(false)
            acquire()
        }
    }

    @Synchronized
    fun clear() {
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
    }
}
