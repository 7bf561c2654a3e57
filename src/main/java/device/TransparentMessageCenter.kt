package device

import app.camera.CameraEventListener.CameraEvent
import app.devicemodel.TransparentMessage
import com.arcsoft.privarex.device.DeviceEventDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import org.json.JSONException
import org.json.JSONObject

/**
 * The transparent messages of the devices: what a device passes through the cloud's web socket
 * unchanged (the Xmpp4353Msg events of DeviceEventDispatcher), parsed, for one device at a time.
 */
object TransparentMessageCenter {

    /** The messages of the device srcId as they come; msg is the message's content. */
    fun transparentMessageFlow(srcId: String): Flow<TransparentMessage> =
        DeviceEventDispatcher.cameraMessageEvent.mapNotNull { (event, payload, _) ->
            if (event != CameraEvent.Xmpp4353Msg || payload !is String) return@mapNotNull null
            val json = try {
                JSONObject(payload)
            } catch (e: JSONException) {
                return@mapNotNull null
            }
            val deviceId = json.optString("deviceId")
            if (!deviceId.equals(srcId, ignoreCase = true)) return@mapNotNull null
            TransparentMessage(json.optInt("channelNo", 0), deviceId, json.optJSONObject("msgContent") ?: json)
        }
}
