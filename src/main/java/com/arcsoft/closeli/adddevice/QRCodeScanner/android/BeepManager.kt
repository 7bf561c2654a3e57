/*
 * updatePrefs must run before a beep, since playBeep stays false until it reads the ringer mode.
 * Vibration follows every read whatever the ringer mode.
 */
package com.arcsoft.closeli.adddevice.QRCodeScanner.android

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Beeps and vibrates briefly when a code is read; silent while the phone's ringer is not in normal
 * mode.
 */
class BeepManager(private val activity: Activity) {
    private var tone: ToneGenerator? = null
    private var playBeep = false

    fun updatePrefs() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        playBeep = audio?.ringerMode == AudioManager.RINGER_MODE_NORMAL
        if (playBeep && tone == null) {
            // The generator plays on the music stream at half volume. If creating it throws, tone
            // stays null and beeps are skipped without an error.
            tone = runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2) }.getOrNull()
        }
    }

    fun playBeepSoundAndVibrate() {
        if (playBeep) {
            tone?.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS)
        }
        (activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)
            ?.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /**
     * Frees the generator; a later updatePrefs in normal ringer mode makes a new one.
     */
    fun close() {
        tone?.release()
        tone = null
    }

    companion object {
        private const val BEEP_MS = 150
        private const val VIBRATE_MS = 200L
    }
}
