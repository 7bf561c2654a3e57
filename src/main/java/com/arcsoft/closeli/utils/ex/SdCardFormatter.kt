/*
 * Formats a camera's SD card behind a status check and reports through callback. runFormatSDCard
 * checks status and formats in one pass. onFormatSDCardResult handles a format code obtained
 * elsewhere. Both clear the channel's timeline data only when the format code is 0. Both pass true
 * whenever a format was attempted, even if it returned nonzero.
 */
package com.arcsoft.closeli.utils.ex

import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2

fun runFormatSDCard(cameraInfo: CameraInfo, callback: (Boolean) -> Unit, activity: FragmentActivity) {
    val result = CLXDeviceSession(cameraInfo).busyStream?.getRealtimeStatus(cameraInfo.srcId)
    Logger2.a("CameraInfoEx", "getRealtimeStatus result=$result")
    SystemUtils.hideProgressCircle()
    // A null result, from a missing busyStream, falls through to the failure branch.
    when (result) {

        // 低电量提示
        1 -> {
            SystemUtils.showLongToast(activity, activity.getString(R.string.device_lowpower_action_tip))
            callback(false)
        }

        // 电量足够，继续执行
        0 -> {
            // Builds a second session; !! throws if that session has no busyStream.
            val formatResult = CLXDeviceSession(cameraInfo).busyStream?.formatSDCard(cameraInfo.srcId)!!
            Logger2.a("CameraInfoEx", "formatResult formatResult=$formatResult")
            if (formatResult == 0) {
                TimelineDataManager.clearData(true, cameraInfo.channelNo)
            }
            callback(true)
        }

        else -> {
            SystemUtils.showLongToast(activity, activity.getString(R.string.device_action_fail_tip))
            callback(false)
        }
    }
}

fun onFormatSDCardResult(formatResult: Int, cameraInfo: CameraInfo, callback: (Boolean) -> Unit) {
    SystemUtils.hideProgressCircle()
    if (formatResult == 0) {
        TimelineDataManager.clearData(true, cameraInfo.channelNo)
    }
    // Reports true even when formatResult is nonzero.
    callback(true)
}
