/*
 * Bridges camera events from the XMPP/P2P layer into an H5 settings page: createListener returns a
 * CameraOriginListener bound to one CameraInfo and one JSCLBridgeWebView. Each callback filters by
 * that camera's srcId, matched case-insensitively. Matching events are turned into ProtocolMethods
 * calls on the web view, or into a local broadcast when the camera is deleted. Every callback
 * builds a fresh ProtocolMethods for the message, so the listener keeps no state beyond the two
 * captured arguments. Failures in the bridge calls are swallowed by runCatching and never reach
 * the event source.
 */
package com.arcsoft.privarex.dhsetting

import android.content.Intent
import android.text.TextUtils
import app.camera.CameraEventListener
import app.camera.CameraOriginListener
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.h5.webview.JSCLBridgeWebView
import com.arcsoft.closeli.h5.webview.ProtocolMethods
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.MessageDoorbellActive
import com.v3.clsdk.model.XmppSettingsRequest
import com.v3.clsdk.model.XmppSettingsResponse
import org.json.JSONObject
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * @description 设置摄像头xmpp的监听者
 */
object SettingCameraMessageHandler {

    /**
     * Shared log tag; the first delete log passes the same text as a literal instead.
     */
    const val TAG = "SettingCameraMessageHandler"

    /**
     * 创建一个回调
     */
    fun createListener(mCameraInfo: CameraInfo?, webView: JSCLBridgeWebView): CameraOriginListener {

        // The anonymous listener captures mCameraInfo and webView, so a new listener is needed for
        // each camera or page.
        return object : CameraOriginListener {

            override fun onCameraMessage(
                type: CameraEventListener.CameraEvent?,
                arg: Any?,
                map: MutableMap<String, String>?
            ) {
                Logger2.d(
                    TAG,
                    "SettingCameraMessageHandler#onCameraMessage- type=${type}, arg=${arg}, map=${map}"
                )

                // The event types are distinct enum values, so at most one of the branches below
                // acts on a given call, even though the doorbell and camera-message checks are
                // separate ifs.
                if (type === CameraEventListener.CameraEvent.DeleteCamera) {
                    Logger2.i("SettingCameraMessageHandler", "process delete message sent by xmpp")
                    val deviceId = "$arg"
                    Logger2.i(TAG, "process delete message sent by xmpp deviceId = $deviceId")
                    // Needs a known, non-empty srcId that equals the deleted id ignoring case; for
                    // example srcId "AB12" matches arg "ab12". A null mCameraInfo sends nothing.
                    if (mCameraInfo != null && !TextUtils.isEmpty(mCameraInfo.srcId)
                        && mCameraInfo.srcId.equals(deviceId, ignoreCase = true)
                    ) {
                        Logger2.i(TAG, "mCurrentProcessDeviceId equalsIgnoreCase")
                        // Goes out through LocalBroadcastManager, so only receivers inside this
                        // app process that listen for this action get it.
                        val intent = Intent(".closeAllWeb")
                        LocalBroadcastManager.getInstance(IPCamApplication.getContext())
                            .sendBroadcast(intent)
                    }
                } else if (type === CameraEventListener.CameraEvent.Setting) {
                    // A Setting event with any other payload returns from the whole callback here,
                    // so nothing else is sent for it.
                    if (arg !is XmppSettingsResponse) return
                    Logger2.i(
                        TAG,
                        "setting >> message=[" + arg.message + "], ResponseRequest=[" + arg.responseRequest + "], ResponseSubrequest=[" + arg.responseSubrequest + "]"
                    )
                    // Subrequests other than 87 and 16 are only logged above and otherwise
                    // ignored.
                    when (arg.responseSubrequest) {
                        87 -> {
                            Logger2.i(TAG, "格式化sd卡，result=[" + arg.response + "]")
                            // runCatching discards any exception from the page call; the response
                            // value is passed on as text.
                            ProtocolMethods(webView, null).runCatching {
                                val result = "${arg.response}"
                                sdCardFormat(result)
                            }

                        }

                        16 -> {
                            // The status sent to the page is 0 when a list arrived, even an empty
                            // one, and -1 when wifiList is null; in that case the list is also
                            // empty.
                            var result = 0
                            val list = ArrayList<Map<String, String>>()
                            if (arg.wifiList != null) {
                                Logger2.i(
                                    TAG,
                                    "wifi列表，result=[" + arg.response + "]"
                                )
                                for (wifiInfo in arg.wifiList) {
                                    // Entries whose SSID begins with an apostrophe are left out of
                                    // the list sent to the page.
                                    if (wifiInfo.ssid.startsWith("'")) {
                                        continue
                                    }
                                    // Every value is text; for example signal -60 becomes "-60"
                                    // and connected true becomes "true".
                                    val dataMap: MutableMap<String, String> = HashMap()
                                    dataMap["bssid"] = wifiInfo.bssid
                                    dataMap["encryption"] = wifiInfo.encryption
                                    dataMap["signal"] = "${wifiInfo.signal}"
                                    dataMap["ssid"] = wifiInfo.ssid
                                    dataMap["bConnected"] = "${wifiInfo.connected}"
                                    list.add(dataMap)
                                }
                            } else {
                                result = -1
                            }

                            ProtocolMethods(webView, null).runCatching {
                                cameraScanWifiList(
                                    list,
                                    result.toString()
                                )
                            }
                        }
                    }
                }

                if ((type === CameraEventListener.CameraEvent.DoorbellSleepOn || type === CameraEventListener.CameraEvent.DoorbellSleepOff) && arg != null) {
                    // Relies on doorbell sleep events always carrying a MessageDoorbellActive; any
                    // other non-null payload would throw here, outside runCatching.
                    val sleepMessage: MessageDoorbellActive = arg as MessageDoorbellActive
                    // With no CameraInfo, the comparison is against null and yields false, so
                    // nothing is sent.
                    if (!TextUtils.isEmpty(sleepMessage.deviceId)
                        && sleepMessage.deviceId.equals(mCameraInfo?.srcId, ignoreCase = true)
                    ) {
                        Logger2.d(
                            TAG,
                            "DoorbellSleep " + sleepMessage.deviceId + ",action:" + type
                        )
                        val protocolMethods = ProtocolMethods(webView, null)
                        val cameraInfo2 = mCameraInfo
                        runCatching {
                            // Online is reported when the doorbell wakes, or when it sleeps while
                            // the cached info says sleep is on. For example, SleepOn with
                            // isSleepOn false sends online false and sleep true, while SleepOff
                            // sends online true and sleep false.
                            protocolMethods.getOnLine(
                                (type === CameraEventListener.CameraEvent.DoorbellSleepOff || cameraInfo2 != null && cameraInfo2.isSleepOn),
                                "0"
                            )
                            protocolMethods.getSleepOn((type === CameraEventListener.CameraEvent.DoorbellSleepOn), "0")
                        }

                    }
                }

                if (type === CameraEventListener.CameraEvent.CameraMessage && arg is XmppSettingsRequest) {
                    val xmppSettingsRequest = arg
                    // Only this request/subrequest pair is acted on; other camera messages are
                    // ignored.
                    if (xmppSettingsRequest.request == 4099 && xmppSettingsRequest.subrequest == 455) {
                        var value = -1
                        // If paramValue is not JSON or has no integer "value", value stays -1 and
                        // the page receives "-1".
                        try {
                            val jsonObject = JSONObject(xmppSettingsRequest.paramValue.toString())
                            value = jsonObject.getInt("value")
                        } catch (e: Throwable) {
                        }
                        ProtocolMethods(webView, null).runCatching {
                            lensCalibration(value.toString())
                        }

                    }
                }
            }

            override fun onCameraMessageOriginString(
                fullPeerId: String,
                content: String?
            ) {
                Logger2.i(
                    TAG,
                    "---------onCameraMessageOriginString, fullPeerId=[$fullPeerId], content=[$content]"
                )
                // A substring match ignoring case: fullPeerId "x/AB12/y" matches srcId "ab12". The
                // raw content, which may be null, is passed through unchanged.
                if (mCameraInfo != null && fullPeerId.contains(mCameraInfo.srcId, ignoreCase = true)) {
                    ProtocolMethods(webView, null).runCatching {
                        passThrough(
                            "0",
                            content
                        )
                    }
                }
            }

            override fun onCameraOffline(
                srcId: String,
                peerId: String?,
                obj: Any?
            ) {
                Logger2.i(TAG, "onCameraOffline, srcId=[$srcId], peerId=[$peerId]")
                // Empty ids are ignored; a null CameraInfo never matches.
                if (!TextUtils.isEmpty(srcId)) {

                    if (srcId.equals(mCameraInfo?.srcId, ignoreCase = true)
                    ) {
                        val protocolMethods = ProtocolMethods(
                            webView, null
                        )
                        runCatching {
                            // Offline always clears both flags on the page.
                            protocolMethods.getOnLine(false, "0")
                            protocolMethods.getSleepOn(false, "0")
                        }

                    }
                }
            }

            override fun onCameraOnline(
                srcId: String,
                peerId: String?,
                obj: Any?
            ) {
                Logger2.i(
                    TAG, "onCameraOnline, srcId=[" + srcId + "], peerId=[" + peerId
                            + "], extra=[" + obj + "]"
                )
                if (!TextUtils.isEmpty(srcId)) {
                    if (srcId.equals(mCameraInfo?.srcId, ignoreCase = true)
                    ) {
                        val protocolMethods = ProtocolMethods(
                            webView, null
                        )
                        runCatching {
                            // Coming online reports online true and sleep off, whatever sleep
                            // state was shown before.
                            protocolMethods.getOnLine(true, "0")
                            protocolMethods.getSleepOn(false, "0")
                        }
                    }
                }
            }
        }
    }
}
