package com.arcsoft.closeli.dhmain

import android.app.Activity
import android.content.Intent
import com.arcsoft.closeli.utils.ex.goToPlay
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2

/**
 * A push message that opened the app (NotificationUtils: ".startresult" 1 with the device ".src"
 * and the event time ".EventStartTime") is handled once the device list has loaded: the device's
 * live page opens at that event.
 */
object NotificationHandler {
    private const val TAG = "NotificationHandler"

    /**
     * Opens the device of the push in [intent] and takes the push out of the intent, so that it is
     * handled once. True when a device was opened; false when the intent holds no push or its
     * device is not in the list (the push then stays, unless [dropUnknown]).
     */
    @JvmStatic
    fun checkNotify(activity: Activity, intent: Intent, dropUnknown: Boolean): Boolean {
        if (intent.getIntExtra(".startresult", 0) != 1) return false
        val srcId = intent.getStringExtra(".src") ?: return false
        val camera = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)
        Logger2.d(TAG, "checkNotify- srcId=$srcId, found=${camera != null}")
        if (camera == null) {
            if (dropUnknown) intent.removeExtra(".startresult")
            return false
        }
        val startTime = intent.getLongExtra(".EventStartTime", -1L)
        intent.removeExtra(".startresult")
        intent.removeExtra(".src")
        intent.removeExtra(".EventStartTime")
        camera.goToPlay(activity, startTime)
        return true
    }
}
