package com.arcsoft.privarex.h5.webview

import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.h5.webview.ProtocolData
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import app.camera.CameraEventListener
import app.camera.CameraMessageCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Card Switch Task
 * Handles switching between SIM cards on the device
 */
class CardSwitchTask {

    /**
     * Keyed by srcId with one listener per device, so cleanup can find the listener and unregister
     * it from CameraMessageCenter.
     */
    private val cardSwitchMessageListeners = ConcurrentHashMap<String, CameraEventListener>()

    /**
     * One flag for the whole task, not one per device. It is reset at the start of each execute
     * and set before any send, so the online listener does not send a second time.
     */
    private var mCommandSent = false

    companion object {
        private const val TAG = "CardSwitchTask"
    }

    /**
     * Cleans up resources for a specific device's switch4gCard request
     * by removing its message listener.
     *
     * @param srcId Device ID
     */
    private fun cleanupCardSwitchRequest(srcId: String) {
        Logger2.debug(TAG, "cleanupCardSwitchRequest- cleaning up for device $srcId")

        // remove returns null when the request was already cleaned up, after a result or the
        // timeout, so a second call does nothing.
        val listener = cardSwitchMessageListeners.remove(srcId)
        if (listener != null) {
            CameraMessageCenter.getInstance().removeListener(listener)
            Logger2.debug(TAG, "cleanupCardSwitchRequest- removed message listener")
        }
    }

    /**
     * Creates and registers a message listener for the device.
     * The listener will handle the switch4gCard result and trigger command sending when device comes online.
     *
     * @param camera Camera info
     * @param protocolData Protocol data containing callback methods
     * @param value Value parameter for switch4gCard command
     * @param type APN type
     * @param mcc Mobile country code
     * @param mnc Mobile network code
     * @param apn APN value
     */
    private fun createAndRegisterMessageListener(
        camera: CameraInfo,
        protocolData: ProtocolData,
        value: Int,
        type: Int,
        mcc: Int,
        mnc: String,
        apn: String
    ) {
        val srcId = camera.srcId
        val listener = object : CameraEventListener {
            override fun onCameraOnline(device: String, data: String?, arg: Any?) {
                // Setting the flag before launching stops a repeated online event from sending the
                // command twice.
                if (device == srcId && !mCommandSent) {
                    Logger2.debug(TAG, "onCameraOnline- device $srcId came online, sending command")
                    mCommandSent = true

                    globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                        sendCardSwitchCommand(camera, protocolData, value, type, mcc, mnc, apn)
                    }
                }
            }

            override fun onCameraOffline(device: String, data: String?, arg: Any?) {
            }

            override fun onCameraMessage(
                event: CameraEventListener.CameraEvent,
                arg: Any?,
                ext: MutableMap<String, String>?
            ) {
                if (event != CameraEventListener.CameraEvent.switch4gCardResult) return

                // Only a String payload is handled. Any other payload is ignored and the listener
                // stays registered.
                when (arg) {
                    is String -> {
                        Logger2.debug(TAG, "switch4gCardResult- arg=$arg")

                        val result = parseCardSwitchResult(arg)
                        val firstValue = result.first
                        val secondValue = result.second

                        // "0" is the only result treated as success, so the local SIM status
                        // changes only then. The page is told the outcome either way.
                        if (firstValue == "0"){
                            updateSimCardStatus(camera, value)
                        }

                        // The last argument reports the device as reachable when it is online or
                        // in sleep mode.
                        protocolData.protocolMethods.get4gCardSwitchResult(
                            firstValue, secondValue, camera.isOnline || camera.isSleepOn
                        )

                        // The listener is removed after the first String result, so later results
                        // for this device are not delivered.
                        cleanupCardSwitchRequest(srcId)
                    }
                }

            }
        }

        cardSwitchMessageListeners.put(srcId, listener)?.let {
            CameraMessageCenter.getInstance().removeListener(it)
        }
        CameraMessageCenter.getInstance().addListener(listener)

        Logger2.debug(TAG, "createAndRegisterMessageListener- registered for device $srcId")
    }

    /**
     * Parses the card switch result from the message.
     *
     * @param arg JSON string containing the result
     * @return Pair of (result, reason)
     */
    private fun parseCardSwitchResult(arg: String): Pair<String, String> {
        return try {
            val jsonObj = JSONObject(arg)
            val msgContent = jsonObj.optJSONObject("msgContent")
            val requestParams = msgContent?.optJSONObject("requestParams")
            // A missing msgContent, requestParams or result gives "-1", the same value a parse
            // failure returns. A missing reason gives an empty string.
            val result = requestParams?.optInt("result", -1)?.toString() ?: "-1"
            val reason = requestParams?.optString("reason") ?: ""
            Pair(result, reason)
        } catch (e: Exception) {
            Logger2.error(TAG, "parseCardSwitchResult- parse error", e)
            Pair("-1", "")
        }
    }

    /**
     * Sends the card switch command to the device.
     *
     * @param camera Camera info
     * @param protocolData Protocol data for callback
     * @param value Value parameter for switch4gCard command
     * @param type APN type
     * @param mcc Mobile country code
     * @param mnc Mobile network code
     * @param apn APN value
     */
    private suspend fun sendCardSwitchCommand(
        camera: CameraInfo,
        protocolData: ProtocolData,
        value: Int,
        type: Int,
        mcc: Int,
        mnc: String,
        apn: String
    ) {
        try {
            Logger2.debug(TAG, "sendCardSwitchCommand- sending to device ${camera.srcId}")

            val clxDeviceSession = CLXDeviceSession(camera)
            val result = clxDeviceSession.cmdSession.set4gCardSwitch(camera.srcId, value, type, mcc, mnc, apn)
            Logger2.debug(TAG, "sendCardSwitchCommand- result=$result")

        } catch (e: Exception) {
            Logger2.error(TAG, "sendCardSwitchCommand- exception occurred", e)
            cleanupCardSwitchRequest(camera.srcId)
            protocolData.protocolMethods.get4gCardSwitchResult(
                "-1", "", camera.isOnline || camera.isSleepOn
            )
        }
    }

    /**
     * Updates the device's sim1/sim2 status after successful card switch.
     *
     * @param camera Camera info
     * @param value Value parameter: 1 for sim1, 2 for sim2
     */
    private fun updateSimCardStatus(camera: CameraInfo, value: Int) {
        Logger2.debug(TAG, "updateSimCardStatus- device=${camera.srcId}, targetCard=$value")

        try {
            // Determine new sim1 and sim2 status based on value
            // value: 1 -> sim1 = activated ("1"), others -> sim1 = inactive
            // value: 2 -> sim2 = activated ("1"), others -> sim2 = inactive
            val newSim1Value = if (value == 1) "1" else "0"
            // Any other value, such as 0 from a missing field, marks both SIMs inactive. For
            // example, value 2 gives sim1 "0" and sim2 "1".
            val newSim2Value = if (value == 2) "1" else "0"

            // Access the setting profile directly
            val settingProfile = camera.settingProfile
            // A null at any level skips only that SIM. The cache update and refresh below still
            // run.
            if (settingProfile != null) {
                val generalBean = settingProfile.general
                if (generalBean != null) {
                    val dvcSim1 = generalBean.dvc_sim1
                    if (dvcSim1 != null) {
                        val sim1Status = dvcSim1.status
                        if (sim1Status != null) {
                            val oldValue = sim1Status.value
                            sim1Status.value = newSim1Value
                            Logger2.debug(TAG, "updateSimCardStatus- sim1 status: $oldValue -> $newSim1Value")
                        }
                    }

                    val dvcSim2 = generalBean.dvc_sim2
                    if (dvcSim2 != null) {
                        val sim2Status = dvcSim2.status
                        if (sim2Status != null) {
                            val oldValue = sim2Status.value
                            sim2Status.value = newSim2Value
                            Logger2.debug(TAG, "updateSimCardStatus- sim2 status: $oldValue -> $newSim2Value")
                        }
                    }
                }
            }

            // Update device cache using DeviceManager
            DeviceManager.getInstance().updateDeviceCache(camera, false)
            Logger2.info(TAG, "updateSimCardStatus- device cache updated")

            // Trigger device status refresh
            globalIOScope.launch(Dispatchers.Main) {
                DeviceEventDispatcher.refreshDeviceStatus(camera.srcId)
                Logger2.info(TAG, "updateSimCardStatus- device status refresh triggered")
            }

        } catch (e: Exception) {
            Logger2.error(TAG, "updateSimCardStatus- failed to update sim card status", e)
        }
    }

    /**
     * Cleans up the device's request once a three-minute timeout has passed.
     */
    private fun waitForDeviceOnlineAndSend(camera: CameraInfo, protocolData: ProtocolData) {
        val srcId = camera.srcId
        val listener = cardSwitchMessageListeners[srcId]

        globalIOScope.launch(Dispatchers.IO) {
            // 3 * 60 * 1000 = 180000 ms. Sending is left to the onCameraOnline listener; this only
            // limits how long that listener stays registered. If a result already arrived, the
            // cleanup does nothing.
            delay(3 * 60 * 1000)
            Logger2.warn(TAG, "waitForDeviceOnlineAndSend- timeout for device $srcId")
            if (listener != null && cardSwitchMessageListeners.remove(srcId, listener)) {
                CameraMessageCenter.getInstance().removeListener(listener)
            }
        }

        Logger2.debug(TAG, "waitForDeviceOnlineAndSend- waiting for device $srcId")
    }

    /**
     * Executes the card switch task for a given camera and protocol data.
     * Checks device online status, registers message listener, and either sends command immediately
     * or waits for device to come online with timeout protection.
     *
     * @param camera Camera info
     * @param protocolData Protocol data containing parameters and callback methods
     */
    fun execute(camera: CameraInfo, protocolData: ProtocolData) {
        globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            Logger2.debug(TAG, "execute- start=${camera.srcId}")

            mCommandSent = false

            // Get the jsonObject with the request parameters
            val jsonObj = protocolData.jsonObject ?: return@launch

            try {
                val value = jsonObj.optInt("value", 0)
                val apnInfo = jsonObj.optJSONObject("apnInfo")
                // A missing apnInfo leaves type and mcc at 0 and mnc and apn empty, and the
                // command is still sent.
                val type = apnInfo?.optInt("type", 0) ?: 0
                val mcc = apnInfo?.optInt("mcc", 0) ?: 0
                val mnc = apnInfo?.optString("mnc", "") ?: ""
                val apn = apnInfo?.optString("apn", "") ?: ""

                Logger2.debug(TAG, "execute- params: value=$value, type=$type, mcc=$mcc, mnc=$mnc, apn=$apn")

                // Registered before the online check, so an online event or a fast result that
                // arrives during the send is not missed.
                createAndRegisterMessageListener(camera, protocolData, value, type, mcc, mnc, apn)

                if (camera.isOnline) {
                    Logger2.debug(TAG, "execute- device is online, sending command immediately")
                    mCommandSent = true
                    sendCardSwitchCommand(camera, protocolData, value, type, mcc, mnc, apn)
                    waitForDeviceOnlineAndSend(camera, protocolData)
                } else {
                    Logger2.debug(TAG, "execute- device is offline, waiting for online event")
                    waitForDeviceOnlineAndSend(camera, protocolData)
                }
            } catch (e: Throwable) {
                Logger2.error(TAG, "execute- parameter parsing error", e)
            }
        }
    }
}
