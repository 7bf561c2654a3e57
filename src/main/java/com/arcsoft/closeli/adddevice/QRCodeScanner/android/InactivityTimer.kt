package com.arcsoft.closeli.adddevice.QRCodeScanner.android

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Closes a scanning screen left without a read code for five minutes while it is in front. */
class InactivityTimer(private val activity: Activity) {
    private val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { activity.finish() }

    fun onActivity() {
        handler.removeCallbacks(finishTask)
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS)
    }

    fun onPause() {
        handler.removeCallbacks(finishTask)
    }

    fun onResume() {
        onActivity()
    }

    fun shutdown() {
        handler.removeCallbacks(finishTask)
    }

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
