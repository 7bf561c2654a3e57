/*
 * Registers this device for UPNS push in two stages and tracks the result in companion-level
 * state. init launches a coroutine on globalIOScope, which polls PushManager for a push token and
 * then calls Privarex.registerNotice until its callback reports code 0. UPNSStatus moves from
 * Uninit to Initing, Registering and Registered, and falls back to Uninit when registration is
 * cancelled or fails. logout sets cancelRegister and cancels registerJob so that both retry loops
 * stop. isRegistered reads the status, and unregister and getMessageCount pass their requests on
 * to Privarex.
 */
package com.arcsoft.privarex.upns

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.cloud.CloudManager
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.push.PushManager
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.v2.clhttpclient.api.model.UpnsMessageCountResult
import com.v2.clhttpclient.api.model.UpnsRegisterResult
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.DeviceUuidFactory
import com.arcsoft.closeli.utils.NetworkUtils
import com.v2.clhttpclient.api.interfaces.CLCallback
import environment.AppInfoHolder
import environment.DeviceJsonHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class UPNSManager {
    /**
     * Only getMessageCount uses this interface; it receives the server code and the message count.
     */
    interface UPNSCallBack {
        fun operateUPNS(code: Int, value: Any?)
    }

    companion object {
        const val TAG = "[Push][UPNSManager]"

        /**
         * logout sets this flag and each new register run clears it; both retry loops check it on
         * every pass.
         */
        private var cancelRegister = false

        /**
         * Holds the coroutine most recently launched by init so that logout can cancel it.
         */
        private var registerJob: Job? = null

        /**
         * One counter serves both stages: it counts token polls first, then failed registration
         * callbacks, and is reset to 0 in between.
         */
        private var retryCount = 0 // 重试次数

        // 注册结果，在注册回调中更新
        private var resultStatus = false
        
        // UPNS 状态常量
        private const val UPNS_Status_Uninit = 0
        private const val UPNS_Status_Initing = 1
        private const val UPNS_Status_Inited = 2
        private const val UPNS_Status_Registering = 3
        private const val UPNS_Status_Registered = 4

        // 当前 UPNS 状态
        @Volatile
        private var UPNSStatus = UPNS_Status_Uninit

        /**
         * 注册 UPNS 推送获取 TOKEN
         *
         * @param context 应用上下文
         */
        private suspend fun startToRegisterUPNS(context: Context) {
            val osType = PushManager.getInstance().getOsType()
            Logger2.info(TAG, "startToRegisterUPNS start, os_type is $osType")
            
            // Setting Registering before any waiting makes a second init call during the run
            // return early.
            UPNSStatus = UPNS_Status_Registering
            cancelRegister = false
            retryCount = 0
            
            // osType 为 33 时：只尝试 5 次，每次间隔 200ms
            val maxRetries = if (osType == 33) {
                5
            } else {
                15
            }
            // One attempt plus maxRetries polls: with 5 and 200ms, getToken runs up to 6 times
            // with about 1s of delay; with 15 and 1000ms, up to 16 times over about 15s.
            val sleepTime = if (osType == 33) {
                200L
            } else {
                1000L
            }
            Logger2.info(TAG, "Token retry config: maxRetries=$maxRetries, delayMs=$sleepTime")

            // 1. 检查并获取 push token
            var token: String? = null
            var hasToken = false
            while (true) {
                if (cancelRegister) {
                    Logger2.info(TAG, "cancel to get registration id because user logout")
                    break
                }
                token = PushManager.getInstance().getToken()
                // The loop ends when a token arrives or when retryCount reaches maxRetries; the
                // check comes after getToken, so the last poll still counts.
                if (!TextUtils.isEmpty(token) || retryCount >= maxRetries) {
                    hasToken = !TextUtils.isEmpty(token)
                    break
                }
                retryCount++
                Logger2.info(
                    TAG,
                    "token is empty, sleep ${sleepTime}ms and then retry to get token count=[$retryCount/$maxRetries]"
                )
                delay(sleepTime)
            }

            Logger2.info(TAG, "MiPush Register result : $hasToken")

            // A cancel during token polling takes priority over a missing token, and either case
            // leaves the status at Uninit so that init can run again.
            if (cancelRegister) {
                Logger2.info(TAG, "cancelled, set to uninit.")
                UPNSStatus = UPNS_Status_Uninit
            } else if (!hasToken) {
                Logger2.warn(TAG, "Failed to get push token after $retryCount retries, resetting status to uninit")
                UPNSStatus = UPNS_Status_Uninit
            } else {
                // 重置重试次数用于注册阶段
                retryCount = 0
                Logger2.info(TAG, "register token is : $token")
                
                // Cleared so that a success from an earlier run cannot end this loop before it
                // makes any attempt.
                resultStatus = false
                
                // 2. 注册 UPNS
                while (!resultStatus && retryCount < 5) {
                    // The loop does not wait on the callback directly. It re-reads resultStatus
                    // and retryCount after the 3-second delay, and both are updated from
                    // onResponse.
                    if (cancelRegister) {
                        Logger2.info(TAG, "cancel to register because user logout")
                        break
                    }

                    val packageName = context.applicationContext.packageName
                    val appInfo = AppInfoHolder.appInfo()
                    // devInfo原生json
                    var devInfo = DeviceJsonHolder.deviceJson()
                    try {
                        // Adds RichTextAbility = 1 to the device JSON; if parsing fails, devInfo
                        // is sent unchanged.
                        val jsonData = JSONObject(devInfo)
                        jsonData.put("RichTextAbility", 1)
                        devInfo = jsonData.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The SDK level is sent as a string, for example "34".
                    val api = "" + Build.VERSION.SDK_INT
                    val devID = DeviceUuidFactory(context).getDeviceUuid().toString()
                    val model = Build.MODEL
                    // A null network type is sent as an empty string.
                    val netType = NetworkUtils.getNetworkType(context) ?: ""

                    val appID = appInfo.appId
                    
                    // The token cannot be empty here, because this branch runs only when hasToken
                    // is true.
                    Privarex.getInstance().registerNotice(
                        token,
                        osType,
                        api,
                        devID,
                        packageName,
                        true,
                        model,
                        1,
                        "Android",
                        netType,
                        appID,
                        "6.1107.0.9985",
                        model,
                        devInfo,
                        object : CLCallback {
                            override fun onResponse(response: Any?) {
                                // A null response or one of another type counts as a failure, just
                                // like a non-zero code.
                                val upnsRegisterResult = response as? UpnsRegisterResult
                                if (upnsRegisterResult == null || upnsRegisterResult.code != 0) {
                                    Logger2.info(TAG, "sleep and then retry to registerDevice")
                                    retryCount++
                                } else {
                                    Logger2.info(TAG, "registerUPNS success")
                                    Logger2.info(TAG, "token = $token")
                                    // Success is recorded here in the callback, so the check after
                                    // the loop does not touch the status.
                                    UPNSStatus = UPNS_Status_Registered
                                    resultStatus = true
                                }
                            }
                        }
                    )
                    
                    delay(3000)
                }
            }

            // This check covers a cancel during registration and a run of 5 failed callbacks; in
            // both cases the status goes back to Uninit.
            if (cancelRegister) {
                Logger2.info(TAG, "cancelled, set to uninit.")
                UPNSStatus = UPNS_Status_Uninit
            } else if (!resultStatus) {
                Logger2.warn(TAG, "Registration failed after retries, resetting status to uninit")
                UPNSStatus = UPNS_Status_Uninit
            }
            
            Logger2.info(TAG, "startToRegisterUPNS end, final status: $UPNSStatus")
        }

        /**
         * 检查 UPNS 是否已注册
         *
         * @return true 表示已注册，false 表示未注册
         */
        fun isRegistered(): Boolean {
            val isRegistered = UPNSStatus == UPNS_Status_Registered
            Logger2.info(TAG, "upns is registered: $isRegistered")
            return isRegistered
        }

        /**
         * 取消注册并重置状态
         * 当用户登出时调用
         */
        fun logout() {
            Logger2.info(TAG, "upns logout")
            // The register loops check this flag on each pass and stop, and the running job is
            // cancelled. The status is reset to Uninit here.
            cancelRegister = true
            registerJob?.cancel()
            UPNSStatus = UPNS_Status_Uninit
        }

        /**
         * 自动初始化 UPNS 注册
         */
        fun init() {
            // 1. 检查重复初始化
            if (UPNSStatus == UPNS_Status_Initing || UPNSStatus == UPNS_Status_Registering) {
                // Uninit and Inited fall through, and so does Registered, so calling init again
                // after success starts a new registration.
                Logger2.debug(TAG, "UPNSManager#init skip, already in registering or not login")
                return
            }
            
            // 2. 检查登录状态
            val unifiedId = CloudManager.getInstance().unifiedId
            // An empty unifiedId makes init return without any change to the status.
            if (TextUtils.isEmpty(unifiedId)) {
                Logger2.debug(TAG, "UPNSManager#init skip, already in registering or not login")
                return
            }
            Logger2.debug(TAG, "UPNSManager#init")
            
            // 3. 使用协程异步注册
            // Initing covers the gap until startToRegisterUPNS switches the status to
            // Registering.
            UPNSStatus = UPNS_Status_Initing
            // The coroutine takes the application context itself, so init needs no Context
            // argument.
            registerJob = globalIOScope.launch {
                val context = IPCamApplication.getContext().applicationContext
                UPNSManager.startToRegisterUPNS(context)
            }
        }

        fun unregister(context: Context, callback: CLCallback?) {
            // The device id comes from the same DeviceUuidFactory call as at registration, so the
            // request targets the same device id.
            val deviceId = DeviceUuidFactory(context).getDeviceUuid().toString()
            Privarex.getInstance().subscribeAll(
                null,
                null,
                deviceId,
                0x2,
                "com.example.global",
                true,
                callback
            )
        }

        fun getMessageCount(moduleName: String?, back: UPNSCallBack?) {
            Privarex.getInstance().getMessageCount(
                moduleName,
                object : CLCallback {
                    override fun onResponse(response: Any?) {
                        // A missing or unexpected response is reported to the callback as code -1
                        // with a count of 0.
                        val upnsMessageCountResult = response as? UpnsMessageCountResult
                        back?.operateUPNS(
                            upnsMessageCountResult?.code ?: -1,
                            upnsMessageCountResult?.msg_cnt ?: 0
                        )
                    }
                })
        }
    }
}
