package com.arcsoft.privarex.dhmain

import androidx.fragment.app.FragmentActivity
import app.camera.CameraEventListener
import com.arcsoft.closeli.dhmain.DeviceListViewModel

/**
 * 通知摄像机消息
 */
internal suspend fun DeviceListViewModel.bindDeviceEventCameraMessage(
    activity: FragmentActivity, event: Triple<CameraEventListener.CameraEvent, Any, Map<String, String>>
) {
    // Unpacks the triple as event type, payload, then the string parameter map.
    onCameraMessage(activity, event.first, event.second, event.third)
}
