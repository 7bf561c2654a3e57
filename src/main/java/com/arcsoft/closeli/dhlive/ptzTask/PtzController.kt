/*
 * Drives a camera's pan/tilt motor and reads back its position, choosing per call between an XMPP
 * path and a stream-session path. isOldChannel picks the path: it is false whenever the camera
 * supports websocket, otherwise true only when a stream session exists, is not busy and the camera
 * is not in AP mode. Commands funnel through the four-argument sendPtzRequest, which checks the
 * ptzAvailable callback, then acts on the last realtime status: status 0 queues a stream-session
 * command on PtzSetPositionThreadManager, other statuses show a toast. lastSendDirection is the
 * only state carried between calls, read and written inside those queued tasks.
 */
package com.arcsoft.closeli.dhlive.ptzTask

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.camera.CameraChannel
import com.arcsoft.closeli.R
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.arcsoft.closeli.utils.ex.getLastRealtimeStatusResult
import com.arcsoft.closeli.utils.ex.sendXmppSettingRequest
import com.arcsoft.closeli.utils.ex.setPTZPosition
import com.arcsoft.closeli.xmpp.XmppTaskWrapper
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.CLXMsgParam
import com.v3.clsdk.model.XmppPtzResponse
import com.v3.clsdk.model.XmppSettingsRequest
import com.arcsoft.closeli.utils.TaskExecutor
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import com.v3.clsdk.model.PtzDirection

/**
 * ptzAvailable is called with true before each reset and command, and a false return stops it
 * before anything is sent. activity may be null; then no low-power status check is launched.
 */
class PtzController(val cameraInfo: CameraInfo,
                    var config: IMultiPlayerConfig = SingleCameraConfig.Channel720p,
                    val activity: FragmentActivity? = null,
                    val ptzAvailable: (Boolean) -> Boolean) {

    companion object {
        private const val TAG = "PtzController"
    }

    /**
     * Created on first use and reused for every stream-session lookup afterwards.
     */
    private val deviceSession: CLXDeviceSession by lazy {
        CLXDeviceSession(cameraInfo)
    }

    /**
     * Direction of the last command queued for the stream session; it starts at -1, so the first
     * stop is never filtered. It is written only inside PtzSetPositionThreadManager tasks.
     */
    private var lastSendDirection = -1

    /**
     * Builds a fresh JSON message parameter carrying only the camera's srcId, attached to each
     * stream-session PTZ call.
     */
    private fun getClxMsgParam(): String{
        val msgParam = CLXMsgParam()
        msgParam.deviceId = cameraInfo.srcId
        return msgParam.convertToJsonString()
    }

    /**
     * Looks the session up on each call, keyed by config.channelName; since config is a var,
     * reassigning it sends later commands to another channel. A null result makes callers skip the
     * call.
     */
    private fun getStreamSession(): CameraChannel? {
        val channel = deviceSession.getLiveChannel(false)
        return deviceSession.getStreamSession(false, false, false, channel, config.channelName, false)
    }

    /**
     * Delivers the position to listener: over XMPP as a [pan, tilt] array or null, otherwise from
     * the stream session on a background task. A null listener makes the call a logged no-op.
     */
    fun getCurrentPTZPosition(srcId: String?, listener: CLCallback?) {
        if (listener == null) {
            Logger2.log("PtzController", "PtzController#getCurrentPTZPosition- ${cameraInfo.name} no callback")
            return
        }
        if (isOldChannel()) {
            XmppTaskWrapper(cameraInfo, XmppSettingsRequest(0x700, 0x51)) { deviceId, request, result ->
                Logger2.log("PtzController",  "PtzController#getCurrentPTZPosition- srcId=${deviceId}, request=$request, result=$result")
                // Only a zero response code counts as success; the result is then cast to
                // XmppPtzResponse, and a missing ptzInfo still yields null.
                if (result?.response == 0) {
                    val reply = result as XmppPtzResponse
                    val position = reply.ptzInfo
                    if (position != null) {
                        listener.onResponse(intArrayOf(position.pan, position.tilt))
                    } else {
                        listener.onResponse(null)
                    }
                } else {
                    listener.onResponse(null)
                }
            }.execute()
        } else {
            // srcId is used only on this path; with no stream session the block yields null and
            // the listener receives null.
            TaskExecutor.getInstance().executeAsync({
                val streamSession = getStreamSession()
                streamSession?.getPtzPosition(getClxMsgParam(), srcId)
            }) { result ->
                listener.onResponse(result)
            }
        }
    }

    fun isOldChannel(): Boolean{
        // Websocket-capable cameras never take the XMPP path, whatever their stream session state.
        return if (cameraInfo.isSupportWebsocket) {
            false
        } else {
            val streamSession = getStreamSession()
            streamSession != null && !streamSession.isBusy && !cameraInfo.isApMode
        }
    }

    /**
     * ptzAvailable is asked here and again inside sendPtzRequest. On status 0 the reset's
     * direction of -1 becomes lastSendDirection.
     */
    fun resetPTZ() {
        if (!ptzAvailable(true)) {
            Logger2.log("PtzController", "PtzController#resetPTZ- ptz not available")
            return
        }
        sendPtzRequest(PtzDirection.CLXPTZTypeResetPosition, -1, null)
    }

    /**
     * Passes an empty channel name.
     */
    fun sendPtzRequest(clxptzType: PtzDirection, direction: Int, position: IntArray?) {
        sendPtzRequest(clxptzType, direction, position, "")
    }


    /**
     * Direction -1 means the stop filter never drops a set-position request; x and y travel as the
     * position pair.
     */
    fun setToPosition(x: Int, y: Int, name: String?) {
        Logger2.log("PtzController", "PtzController#setToPosition- pan=$x, tilt=$y, channelName=$name")
        sendPtzRequest(PtzDirection.CLXPTZTypeSetPosition, -1, intArrayOf(x, y), name)
    }

    /**
     * Maps command types onto XMPP setting requests; a type not listed, or a set-position or step
     * call with null pointF, sends nothing. For a step, pointF[0] is the step size and direction
     * goes in the JSON value field.
     */
    private fun sendPtzRequestFromOldChannel(clxptzType: PtzDirection, direction: Int, pointF: IntArray?) {
        if (PtzDirection.CLXPTZTypeSetPosition == clxptzType) {
            pointF?.let { cameraInfo.setPTZPosition(it[0], it[1]) }
        } else if (PtzDirection.CLXPTZTypeDoContinuos == clxptzType) {
            cameraInfo.sendXmppSettingRequest(0x52, direction)
        } else if (PtzDirection.CLXPTZTypeResetPosition == clxptzType) {
            cameraInfo.sendXmppSettingRequest(5, 0);
        } else if (PtzDirection.CLXPTZTypeDoStep == clxptzType && pointF != null) {
            try {
                val jso = JSONObject()
                jso.putOpt("value", direction)
                jso.putOpt("step", pointF[0])
                cameraInfo.sendXmppSettingRequest(5, jso)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The old-channel send does not return early: the realtime status check still runs afterwards,
     * so on status 0 a stream-session command is queued as well.
     */
    fun sendPtzRequest(clxptzType: PtzDirection, direction: Int, pointF: IntArray?, channelName: String?) {
        Logger2.log("PtzController","PtzController#sendPtzRequest: mLastDirection=$lastSendDirection, direction=$direction")
        if (ptzAvailable(true)) {
            if (isOldChannel()) {
                sendPtzRequestFromOldChannel(clxptzType, direction, pointF)
            }
            // Status 0 lets commands out; 1 and any other value only show a toast, and only for a
            // nonzero direction, so a stop stays silent.
            when (getLastRealtimeStatusResult(cameraInfo)) {
                0 -> {
                    PtzSetPositionThreadManager.getInstance().execute {
                        // Drops a repeated stop: last 0 and new 0 returns early, while last -1 and
                        // new 0 still sends.
                        if (lastSendDirection == 0 && direction == lastSendDirection) {
                            //方向没变化停止方向的指令没必要发送
                            return@execute
                        }
                        if (clxptzType == PtzDirection.CLXPTZTypeDoContinuos) {
                            if (lastSendDirection != direction) {
                                // Example: turning left (1) then straight to up (3) sends 0 then
                                // 3; going from 0 to 3, or from 1 to 0, sends only the new
                                // direction.
                                if (lastSendDirection != 0 && direction != 0) {
                                    //连续转动中直接切换方向时，先发送一次方向0
                                    lastSendDirection = direction
                                    Logger2.log("PtzController","PtzController#sendPtzRequest- setPtzPosition 0")
                                    val streamSession = getStreamSession()
                                    streamSession?.setPtzPosition(getClxMsgParam(), clxptzType, 0, pointF, channelName)
                                }
                            }
                        }
                        // Recorded before sending, so the next queued task compares against this
                        // direction even when no stream session was found.
                        lastSendDirection = direction;
                        Logger2.log("PtzController","PtzController#sendPtzRequest- setPtzPosition $direction")
                        val streamSession = getStreamSession()
                        streamSession?.setPtzPosition(getClxMsgParam(), clxptzType, direction, pointF, channelName)
                    }
                }
                1 -> {
                    if (direction != 0) {
                        SystemUtils.showLongToast(activity, activity?.getString(R.string.device_lowpower_action_tip))
                    }
                }
                else -> {
                    if (direction != 0) {
                        SystemUtils.showLongToast(activity, activity?.getString(R.string.device_action_fail_tip))
                    }
                }
            }
            // For low-power cameras each available request also launches a realtime status check
            // in the activity's lifecycle scope; its block only logs.
            if (cameraInfo.isLowPower) {
                activity?.lifecycleScope?.launch {
                    cameraInfo.executeWithRealtimeStatus(activity, false) {
                        Logger2.log("PtzController", "PtzController#onPlaySuccess executeWithRealtimeStatus")
                    }
                }
            }
        } else {
            Logger2.log("PtzController", "PtzController#sendPtzRequest- ptz not available")
        }
    }

    /** Turns the camera the way a rocker points until [stop] (orientation 1 left, 2 right, 3 up, 4 down). */
    fun move(direction: com.arcsoft.privarex.widget.RockerView.Direction) {
        // A rocker direction outside the four maps to Int.MIN_VALUE, which is nonzero: it counts
        // as a direction change in the continuous branch and triggers the toast on status 1 or
        // other.
        sendPtzRequest(
            PtzDirection.CLXPTZTypeDoContinuos,
            when (direction) {
                com.arcsoft.privarex.widget.RockerView.Direction.DIRECTION_LEFT -> 1
                com.arcsoft.privarex.widget.RockerView.Direction.DIRECTION_RIGHT -> 2
                com.arcsoft.privarex.widget.RockerView.Direction.DIRECTION_UP -> 3
                com.arcsoft.privarex.widget.RockerView.Direction.DIRECTION_DOWN -> 4
                else -> Int.MIN_VALUE
            },
            null
        )
    }

    /** Ends the turn that [move] started (orientation 0). */
    fun stop() {
        sendPtzRequest(PtzDirection.CLXPTZTypeDoContinuos, 0, null)
    }
}
