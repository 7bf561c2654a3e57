/*
 * Receives relay-channel events as a ClxClient.Listener, turns their status codes and JSON strings
 * into typed values, and forwards each one to a single FullRelayCallback. Callers pass either a
 * callback object or, through the secondary constructor, any subset of lambdas. Transparent
 * messages do not come through the listener interface: the code that receives them calls
 * onTransparentMessage, which forwards to the same callback.
 */
package com.arcsoft.privarex.dhlive.delegate

import com.v2.clsdk.common.Logger2
import org.json.JSONException
import org.json.JSONObject
import com.arcsoft.fullrelayjni.ClxClient

/**
 * 转发通道消息处理：
 * 1、设置timeline开始时间
 * 2、处理多用户访问设备、注销登录
 * 3、TCP BUFFER 音频对讲状态
 */
class FullRelayDelegate(private val mFullRelayCallback: FullRelayCallback): ClxClient.Listener{
    private val TAG = "FullRelayDelegate"

    /**
     * Builds the callback from optional lambdas. Each lambda left null makes its event a no-op, so
     * a caller can subscribe to only some events.
     */
    constructor(
        setUpTimelineStartTimeCallBack: ((startTime: Long) -> Unit)? = null,
        processP2PReachMaxClientConnectionCallBack: (() -> Unit)? = null,
        quitToLoginCallBack: (() -> Unit)? = null,
        onTCPBufferAudioTalkStatusChangedCallBack: ((deviceId: String, isTalking: Boolean) -> Unit)? = null,
        onReceivedTransparentMessage: ((deviceId: String, fromOtherDevice: Boolean) -> Unit)? = null
    ) : this(object : FullRelayCallback {
        override fun setUpTimelineStartTime(startTime: Long) {
            setUpTimelineStartTimeCallBack?.invoke(startTime)
        }
        override fun processP2PReachMaxClientConnection() {
            processP2PReachMaxClientConnectionCallBack?.invoke()
        }
        override fun quitToLogin() {
            quitToLoginCallBack?.invoke()
        }
        override fun onTCPBufferAudioTalkStatusChanged(deviceId: String, isTalking: Boolean) {
            onTCPBufferAudioTalkStatusChangedCallBack?.invoke(deviceId, isTalking)
        }
        override fun onReceivedTransparentMessage(deviceId: String, fromOtherDevice: Boolean) {
            onReceivedTransparentMessage?.invoke(deviceId, fromOtherDevice)
        }
    })

    /**
     * 音频对讲状态透传
     */
    override fun onAudioTalkStatusChanged(json: String?, status: Int) {
        Logger2.info(TAG,"onAudioTalkStatusChanged $json")
        // A null json drops the event entirely, so no talk status is reported.
        json?.let {
            // Starts as the raw string, so text that is not valid JSON is passed on unchanged as
            // the device id. Valid JSON without a deviceid key yields an empty string instead.
            var deviceId = json
            try {
                deviceId = JSONObject(json).optString("deviceid", "")
            } catch (_: Exception) {}
            // 仅当 status 为 2 时视为对讲中
            val isTalking = !((status == 1) || (status != 2))
            mFullRelayCallback.onTCPBufferAudioTalkStatusChanged(deviceId, isTalking)
        }
    }

    override fun onCommon(message: String?) {
        Logger2.info(TAG,"onCommon: $message")
    }

    override fun onMessage(messageType: Int, what: Int, json: String?, data: ByteArray?) {
        // Message types other than 15, 16 and 7 are ignored, and the what and data arguments are
        // never read.
        if (messageType == 15) {
            // timeline 开始时间；未取到有效值时回调 -1
            var top_week_basetime = -1L
            var baseTime = -1L
            // With null json or a parse failure, both values stay -1 and the callback still fires.
            // A basetime of 0 or below also becomes -1, so 0 gives -1 while 1234 passes through
            // unchanged, though the log below prints the raw 0.
            json?.apply {
                try {
                    val jsonObject = JSONObject(this)
                    top_week_basetime = jsonObject.optLong("basetime", -1)
                    if (top_week_basetime > 0) {
                        baseTime = top_week_basetime
                    } else {
                        baseTime = -1
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            Logger2.info(
                TAG,
                "CameraMessage：MessageType_NewP2P_StartTime $top_week_basetime"
            )
            mFullRelayCallback.setUpTimelineStartTime(baseTime)
        } else if (messageType == 16) {
            // 设备连接的客户端数达到上限
            mFullRelayCallback.processP2PReachMaxClientConnection()
        }else if (7 == messageType) {
            // 需要注销登录
            mFullRelayCallback.quitToLogin()
        }

    }

    /**
     * Only onReceivedTransparentMessage has a default empty body, so implementers must override
     * the other four methods.
     */
    interface FullRelayCallback{
        /**
         * 设置timeLine相关参数
         */
        fun setUpTimelineStartTime(startTime: Long)

        /**
         * 处理多用户访问设备
         */
        fun processP2PReachMaxClientConnection()

        /**
         * 注销登录
         */
        fun quitToLogin()

        /**
         * TCP BUFFER 音频对讲状态
         */
        fun onTCPBufferAudioTalkStatusChanged(deviceId: String, isTalking: Boolean)

        /** A device's transparent message came through the relay (RelayMessageManager). */
        fun onReceivedTransparentMessage(deviceId: String, fromOtherDevice: Boolean) {
        }
    }

    /** Hands a device's transparent message (from RelayMessageManager) to the callback. */
    fun onTransparentMessage(deviceId: String, fromOtherDevice: Boolean) {
        mFullRelayCallback.onReceivedTransparentMessage(deviceId, fromOtherDevice)
    }
}
