package com.arcsoft.privarex.dhmain

import androidx.fragment.app.FragmentActivity
import com.privarex.devicecomponents.CameraInfo
import com.arcsoft.closeli.dhmain.DeviceListViewModel

/**
 * 摄像机上线
 */
internal suspend fun DeviceListViewModel.bindDeviceEventDeviceOnLine(
    activity: FragmentActivity, status: Pair<CameraInfo, Any>
) {
    // Passes the camera and its accompanying status value through unchanged.
    onDeviceOnLine(activity, status.first, status.second)
}
