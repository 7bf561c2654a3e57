/*
 * Reads a camera's realtime status code and branches on it. A code of 0 runs the supplied suspend
 * action, and 1 shows a low-power toast. Any other value, including null, shows a generic failure
 * toast.
 */
package com.arcsoft.closeli.utils.ex

import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2

/**
 * Yields null when the session has no busyStream.
 */
fun getRealtimeStatusResult(cameraInfo: CameraInfo): Int? = CLXDeviceSession(cameraInfo).busyStream?.getRealtimeStatus(cameraInfo.srcId)

suspend fun handleRealtimeStatusResult(result: Int?, onSuccess: suspend () -> Unit, isShowTip: Boolean, activity: FragmentActivity) {
    // Hidden before branching, so the progress circle clears on every outcome, including when no
    // toast is shown.
    SystemUtils.hideProgressCircle()
    Logger2.a("CameraInfoEx", "getRealtimeStatus result=$result")
    when (result) {

        // 低电量提示
        1 -> {
            if (isShowTip) {
                SystemUtils.showLongToast(activity, activity.getString(R.string.device_lowpower_action_tip))
            }
        }

        // 电量足够，继续执行
        0 -> {
            onSuccess()
        }

        else -> {
            if (isShowTip) {
                SystemUtils.showLongToast(activity, activity.getString(R.string.device_action_fail_tip))
            }
        }
    }
}
