/*
 * Reacts to the outcome of joining a camera's Wi-Fi hotspot. When the network becomes available,
 * it launches an IO coroutine that verifies the device and then opens live view. On failure or
 * loss, it cancels that coroutine and calls hideApProgressCircle. connectApDeviceJob holds the
 * latest verification job so every later callback can cancel it. After a failed connection, a
 * dialog offers a retry that cancels any old job before launching a new one.
 */
package com.arcsoft.closeli.utils.ex

import android.content.Context
import com.arcsoft.privarex.dhmain.GuideToConnectWifiDialog
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.arcsoft.closeli.utils.WifiConnectResultCallback
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConnectApHotspotCallback(
    private val findDevice: DeviceItemCameraAP,
    private val context: Context,
    private val cameraInfo: CameraInfo,
    private val ssid: String?,
    private val thisConnectAPHotspotAndPlay: CameraInfo,
    private val useRemoteDeviceName: Boolean,
) : WifiConnectResultCallback {

    /**
     * Public and mutable, and overwritten on each launch, so only the most recent job can be
     * cancelled through it.
     */
    var connectApDeviceJob: Job? = null

    override fun onAvailable() {
        Logger2.a("CameraInfoEx", "apLinkAndPlay#onAvailable")
        ToastUtils.showShort("wifi连接可用")
        // The scope is created fresh with no parent job, so this work is tied to no lifecycle and
        // stops only when cancelled through connectApDeviceJob.
        connectApDeviceJob = CoroutineScope(Dispatchers.IO + GlobalCoroutineExceptionHandler).launch { verifyAndGoToPlay() }
    }

    override fun onConnectFail() {
        Logger2.a("CameraInfoEx", "apLinkAndPlay#onConnectFail")
        connectApDeviceJob?.cancel()
        ToastUtils.showShort("连接WIFI ${findDevice.ssid} 失败")
        hideApProgressCircle()
        // ssid!! throws a NullPointerException if ssid is null; the trailing lambda is the
        // dialog's retry action.
        GuideToConnectWifiDialog(context, cameraInfo, ssid!!) {
            connectApDeviceJob?.cancel()
            connectApDeviceJob = CoroutineScope(Dispatchers.IO + GlobalCoroutineExceptionHandler).launch { verifyAndGoToPlay() }
        }.show()
    }

    override fun onUnavailable() {
        Logger2.a("CameraInfoEx", "apLinkAndPlay#onUnavailable")
        connectApDeviceJob?.cancel()
        ToastUtils.showShort("wifi连接已不可用")
        hideApProgressCircle()
    }

    // Verifies the AP device and, if it checks out, starts the live preview on the UI thread
    private suspend fun verifyAndGoToPlay() {
        findDevice.verifyAndUpdate(context)?.run {
            // This coroutine runs on IO, so toApLive is posted to the UI thread. Nothing plays if
            // getActivityByContext returns null.
            ActivityUtils.getActivityByContext(context)?.runOnUiThread {
                Logger2.a("CameraInfoEx", "playByApLink- start live preview")
                toApLive(context, thisConnectAPHotspotAndPlay.name, useRemoteDeviceName)
            }
        }
        // Runs whether verification returned a device or null, and runs on the IO thread rather
        // than the UI thread.
        hideApProgressCircle()
    }

}
