package com.arcsoft.privarex.call

import android.app.ActivityThread
import android.content.Context
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Vibrator
import com.v2.clsdk.common.Logger2

/**
 * Rings for an incoming call: the phone's ringtone and vibration, until stopRing (answered,
 * refused, or the page closed). One ring at a time; a new call replaces the ringing one.
 */
object CallRingManager {
    private const val TAG = "CallRingManager"
    private val VIBRATE_PATTERN = longArrayOf(0, 1000, 1000)

    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null

    /** The call that rings now (type, device), null when silent. */
    var ringing: Pair<CallType, String>? = null
        private set

    @Synchronized
    fun startRing(type: CallType, deviceId: String) {
        stopRing()
        Logger2.log(TAG, "CallRingManager#startRing- $type $deviceId")
        val context = ActivityThread.currentApplication()
        ringing = type to deviceId
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))?.apply {
            audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
            isLooping = true
            play()
        }
        vibrator = (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.apply {
            @Suppress("DEPRECATION")
            vibrate(VIBRATE_PATTERN, 0)
        }
    }

    @Synchronized
    fun stopRing() {
        if (ringing != null) Logger2.log(TAG, "CallRingManager#stopRing- $ringing")
        ringing = null
        ringtone?.stop()
        ringtone = null
        vibrator?.cancel()
        vibrator = null
    }
}
