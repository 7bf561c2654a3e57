/*
 * Verifies an AP-linked camera's user credentials with the device and then, when the camera allows
 * it, searches the LAN broadcast for that camera to record its IP and command port. Callback-based
 * SDK calls are wrapped in suspendCoroutine so that the steps run in order: verification first,
 * then the optional LAN search. The non-suspending entry points launch the work on
 * Dispatchers.Default in a given scope, or in a lifecycle owner's scope, and hand the resulting
 * pair to the callback on Main. When Wi-Fi is active, the work runs inside requestWithWifi.
 */
package com.arcsoft.privarex.aplink

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import apdevice.ApDeviceManager
import com.v2.clsdk.apdevice.BatteryCallback

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.privarex.utils.ex.requestWithWifi
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.ap.LanManager
import com.v2.clsdk.apdevice.model.CLXApVerifyResult
import com.v2.clsdk.apdevice.model.LanDeviceResult
import com.v2.clsdk.common.Logger2

import p2p.ConnectionManager

object ApLinkPlayParamsHelper {
    private const val TAG = "ApLinkPlayParamsHelper"

    /**
     * Suspends until the SDK calls onResponse, and resumes with the whole search result. The
     * result is returned whether or not any listed device matched the camera; a null result is
     * passed through as is.
     */
    private suspend fun requestLanData(cameraInfo: CameraInfo): LanDeviceResult? =
        suspendCoroutine { continuation ->
            LanManager.getInstance().initBroadcastIP()
            // The continuation can be resumed only once, so this search must answer through
            // onResponse exactly one time.
            LanManager.getInstance().searchDevice(object : BatteryCallback<LanDeviceResult> {
                override fun onResponse(lanDeviceResult: LanDeviceResult?) {
                    if (lanDeviceResult != null) {
                        // 更新lan ip和port
                        lanDeviceResult.DevInfoList?.forEach { device ->
                            if (cameraInfo.srcId.equals(device.mac, ignoreCase = true)) {
                                // A device matches when its mac equals the camera's srcId,
                                // ignoring case.
                                Logger2.log(
                                    TAG,
                                    "ApLinkPlayParamsHelper#requestLanData- ${lanDeviceResult.ip}:${device.MainStreamCmdPort}"
                                )
                                // The caller's CameraInfo is changed in place. If several listed
                                // devices match, the last one's IP and port win, both here and in
                                // ConnectionManager.
                                cameraInfo.lanIP = lanDeviceResult.ip
                                cameraInfo.lanPort = device.MainStreamCmdPort
                                // ConnectionManager gets the same values just written onto
                                // cameraInfo, so the two agree.
                                ConnectionManager.getInstance().updateLanInfo(
                                    cameraInfo.srcId, cameraInfo.shareId, cameraInfo.lanIP,
                                    cameraInfo.lanPort, cameraInfo.channelNo
                                )
                            }
                        }
                    }
                    continuation.resume(lanDeviceResult)
                }
            })
        }

    fun verifyAndUpdateLanData(
        lifecycleOwner: LifecycleOwner,
        cameraInfo: CameraInfo,
        userId: String,
        password: String,
        iv2: String,
        key2: String,
        deviceIp: String,
        devicePort: Int,
        callback: (Pair<CLXApVerifyResult?, LanDeviceResult?>) -> Unit
    ) {
        // Work launched in lifecycleScope is cancelled when the owner is destroyed, and the
        // callback is then not called.
        val scope = lifecycleOwner.lifecycleScope
        verifyAndUpdateLanData(
            scope,
             cameraInfo,
             userId,
             password,
             iv2,
             key2,
             deviceIp,
             devicePort,
            callback
        )
    }
    /**
     * 优先使用wifi校验
     */
    suspend fun verifyAndUpdateLanDataPreferredWifi(
        cameraInfo: CameraInfo,
        userId: String,
        password: String,
        iv2: String,
        key2: String,
        deviceIp: String,
        devicePort: Int,
    ): Pair<CLXApVerifyResult?, LanDeviceResult?> {
        Logger2.log(
            TAG,
            "ApLinkPlayParamsHelper#verifyAndUpdateLanDataPreferredWifi- ${cameraInfo.macAddress}, userId=$userId, password=***, deviceIp=$deviceIp, devicePort=$devicePort"
        )
        // Chooses the network path once, at call time, from the application context.
        if (NetworkManager.isWiFiActive(IPCamApplication.getApplication())) {
            Logger2.log(
                TAG,
                "ApLinkPlayParamsHelper#verifyAndUpdateLanDataPreferredWifi- wifi is connected, use wifi"
            )
            // Both branches call the same suspending verification; the only difference is that
            // this one runs inside requestWithWifi.
            return requestWithWifi {
                verifyAndUpdateLanData(
                    cameraInfo,
                    userId,
                    password,
                    iv2,
                    key2,
                    deviceIp,
                    devicePort
                )
            }
        } else {
            Logger2.log(
                TAG,
                "ApLinkPlayParamsHelper#verifyAndUpdateLanDataPreferredWifi- wifi is not connected, use current network"
            )
            return verifyAndUpdateLanData(
                cameraInfo,
                userId,
                password,
                iv2,
                key2,
                deviceIp,
                devicePort
            )
        }
    }

    fun verifyAndUpdateLanData(
        scope: CoroutineScope,
        cameraInfo: CameraInfo,
        userId: String,
        password: String,
        iv2: String,
        key2: String,
        deviceIp: String,
        devicePort: Int,
        callback: (Pair<CLXApVerifyResult?, LanDeviceResult?>) -> Unit
    ) {
        // The SDK waits run off the main thread on Default; only the callback is moved to Main
        // below, so it may touch UI.
        scope.launch(Dispatchers.Default) {
            val result = verifyAndUpdateLanDataPreferredWifi(
                cameraInfo,
                userId,
                password,
                iv2,
                key2,
                deviceIp,
                devicePort
            )
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /**
     * 校验，局域网请求参数
     */
    suspend fun verifyAndUpdateLanData(
        cameraInfo: CameraInfo,
        userId: String,
        password: String,
        iv2: String,
        key2: String,
        deviceIp: String,
        devicePort: Int,
    ): Pair<CLXApVerifyResult?, LanDeviceResult?> {
        // 校验
        val verifyResult =
            suspendCoroutine<CLXApVerifyResult?> { continuation ->
                ApDeviceManager.getInstance().verifyUserId(
                    userId, password,
                    iv2, key2,
                    deviceIp, devicePort,
                    object : BatteryCallback<CLXApVerifyResult?> {
                        // A null result is logged and passed on rather than treated as an error,
                        // so the caller has to check the first element of the pair.
                        override fun onResponse(clxApVerifyResult: CLXApVerifyResult?) {
                            Logger2.log(
                                TAG,
                                "ApLinkPlayParamsHelper#verifyAndUpdateLanData-verifyUserId-onResponse- $clxApVerifyResult"
                            )
                            continuation.resume(clxApVerifyResult)
                        }
                    }
                )
            }

        // 不支持sdevent且不支持局域网播放
        if (cameraInfo.apPlayMode != 1 && !cameraInfo.isSupportDeviceSdevent) {
            // Skips the search only when apPlayMode is not 1 and sdevent is unsupported. In that
            // case the second element is null, the same as when the search itself yields null.
            Logger2.log(
                TAG,
                "ApLinkPlayParamsHelper#verifyAndUpdateLanData- not support lan play or sdevent, return"
            )
            return Pair(verifyResult, null)
        }
        // Runs after verification whatever its outcome, including a null result, and fills in
        // cameraInfo's LAN address as a side effect.
        val lanDeviceResult = requestLanData(cameraInfo)
        return Pair(verifyResult, lanDeviceResult)
    }

}
