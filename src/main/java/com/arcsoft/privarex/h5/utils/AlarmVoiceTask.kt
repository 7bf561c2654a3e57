/*
 * Runs alarm-voice operations (add, delete, rename, set, and listing the device's voices) for one
 * device session without blocking the caller. Each public method launches a coroutine on
 * globalIOScope using the IO dispatcher. Inside it, the method picks a session through
 * getSession(isSupportWakeUpType) and calls the matching session method with the device id. It
 * logs the result and, if a callback was given, passes the result to that callback on the main
 * dispatcher. The object keeps no state, so calls are independent and can finish in any order.
 */
package com.arcsoft.privarex.h5.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.arcsoft.privarex.utils.ex.getSession
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clsdk.common.Logger2

import org.json.JSONObject

object AlarmVoiceTask {
    const val TAG = "AlarmVoiceTask"

    /**
     * Returns at once, and the result arrives later through the callback. jsonObject is passed to
     * the session as given, including null.
     */
    fun addAlarmVoice(
        deviceSession: CLXDeviceSession,
        isSupportWakeUpType: Boolean,
        jsonObject: JSONObject?,
        callback: CLCallback?
    ) {
        // GlobalCoroutineExceptionHandler is added to the context along with the IO dispatcher. If
        // the session call throws, the result log line is never reached and the callback is not
        // invoked.
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            Logger2.log(TAG, "addAlarmVoice start:srcId=[${deviceSession.deviceId}]")
            val result = deviceSession.getSession(isSupportWakeUpType).addAlarmVoice(
                deviceSession.deviceId,
                jsonObject
            )
            Logger2.log(TAG, "addAlarmVoice result:${result}")
            // Inside run, launch uses the enclosing coroutine's scope, so delivery becomes a child
            // of this IO job and runs on the main thread. With a null callback the result is only
            // logged.
            callback?.run {
                launch(Dispatchers.Main) {
                    callback.onResponse(result)
                }
            }
        }
    }

    /**
     * Same flow as addAlarmVoice, except that the session's deleteAlarmVoice is called.
     */
    fun deleteAlarmVoice(
        deviceSession: CLXDeviceSession,
        isSupportWakeUpType: Boolean,
        jsonObject: JSONObject?,
        callback: CLCallback?
    ) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            Logger2.log(TAG, "deleteAlarmVoice start:srcId=[${deviceSession.deviceId}]")
            val result = deviceSession.getSession(isSupportWakeUpType).deleteAlarmVoice(
                deviceSession.deviceId,
                jsonObject
            )
            Logger2.log(TAG, "deleteAlarmVoice result:${result}")
            callback?.run {
                launch(Dispatchers.Main) {
                    callback.onResponse(result)
                }
            }
        }
    }

    /**
     * Same flow as addAlarmVoice, except that the session's renameAlarmVoice is called.
     */
    fun renameAlarmVoice(
        deviceSession: CLXDeviceSession,
        isSupportWakeUpType: Boolean,
        jsonObject: JSONObject?,
        callback: CLCallback?
    ) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            Logger2.log(TAG, "renameAlarmVoice start:srcId=[${deviceSession.deviceId}]")
            val result = deviceSession.getSession(isSupportWakeUpType).renameAlarmVoice(
                deviceSession.deviceId,
                jsonObject
            )
            Logger2.log(TAG, "renameAlarmVoice result:${result}")
            callback?.run {
                launch(Dispatchers.Main) {
                    callback.onResponse(result)
                }
            }
        }
    }

    /**
     * Same flow as addAlarmVoice, except that the session's setAlarmVoice is called.
     */
    fun setAlarmVoice(
        deviceSession: CLXDeviceSession,
        isSupportWakeUpType: Boolean,
        jsonObject: JSONObject?,
        callback: CLCallback?
    ) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            Logger2.log(TAG, "setAlarmVoice start:srcId=[${deviceSession.deviceId}]")
            val result = deviceSession.getSession(isSupportWakeUpType).setAlarmVoice(
                deviceSession.deviceId,
                jsonObject
            )
            Logger2.log(TAG, "setAlarmVoice result:${result}")
            callback?.run {
                launch(Dispatchers.Main) {
                    callback.onResponse(result)
                }
            }
        }
    }

    /**
     * Unlike the other methods, it takes no JSON payload and sends only the device id. Its log
     * lines use the "getAlarmVoice" wording, so search the logs for that text.
     */
    fun startGetOSVoiceList(
        deviceSession: CLXDeviceSession,
        isSupportWakeUpType: Boolean,
        callback: CLCallback?
    ) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            Logger2.log(TAG, "getAlarmVoice start:srcId=[${deviceSession.deviceId}]")
            val result = deviceSession.getSession(isSupportWakeUpType).getOSVoiceList(
                deviceSession.deviceId
            )
            Logger2.log(TAG, "getAlarmVoice result:${result}")
            callback?.run {
                launch(Dispatchers.Main) {
                    callback.onResponse(result)
                }
            }
        }
    }
}
