/*
 * Starts a camera update through the realtime-status wrapper, switches the binder to its updating
 * view, and then runs the optional follow-up.
 */
package com.arcsoft.privarex.dhmain.viewholder

import androidx.fragment.app.FragmentActivity
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.privarex.devicecomponents.CameraInfo

/**
 * Execute update camera with status.
 */
suspend fun executeUpdateCameraWithStatus(
    cameraInfo: CameraInfo,
    activity: FragmentActivity,
    vb: DeviceStatusCommonViewBinder,
    then: (() -> Unit)?
) {
    cameraInfo.executeWithRealtimeStatus(activity, true) {
        DeviceUpdateManager.updateCamera(cameraInfo)
        vb.show(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATING, cameraInfo)
        // Runs only after the updating view is shown, and a null callback is skipped.
        then?.invoke()
    }
}
