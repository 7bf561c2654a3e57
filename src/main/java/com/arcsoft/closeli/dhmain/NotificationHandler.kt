package com.arcsoft.closeli.dhmain

import android.app.Activity
import android.content.Intent
import app.camera.CameraEventListener.CameraEvent
import com.arcsoft.closeli.utils.ex.goToPlay
import com.arcsoft.privarex.doorbell.DoorbellCallHelper
import com.arcsoft.privarex.oneclickcall.v2.OneClickCallHelper
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2

/**
 * A push message that opened the app (NotificationUtils: ".startresult" 1 with the device ".src",
 * the event time ".EventStartTime" and the message type ".msgType") is handled once the device
 * list has loaded: a call (doorbellCall, oneClickCallV2, videoCall) goes to its helper, which opens
 * the call page or, for a call too late to answer, the live page; any other push opens the device's
 * live page at that event.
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
        val push = Intent(intent)
        intent.removeExtra(".startresult")
        intent.removeExtra(".src")
        intent.removeExtra(".EventStartTime")
        intent.removeExtra(".msgType")
        when (push.getStringExtra(".msgType")) {
            CameraEvent.doorbellCall.name -> DoorbellCallHelper.startCallFromNotification(push)
            CameraEvent.oneClickCallV2.name, CameraEvent.videoCall.name -> OneClickCallHelper.startCallFromNotification(push)
            else -> camera.goToPlay(activity, push.getLongExtra(".EventStartTime", -1L))
        }
        return true
    }
}
