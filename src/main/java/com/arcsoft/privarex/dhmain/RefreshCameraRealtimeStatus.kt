/*
 * Suspends on camera.executeWithRealtimeStatus with the fragment's activity and true, and returns
 * whatever that call returns.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.privarex.devicecomponents.CameraInfo
import com.arcsoft.closeli.dhmain.DeviceListFragment

/** 刷新摄像机实时状态 */
suspend fun refreshCameraRealtimeStatus(
    camera: CameraInfo,
    fragment: DeviceListFragment,
    srcId: String
) = camera.executeWithRealtimeStatus(fragment.activity, true) {
    // The block asks the fragment's view model to update the camera for srcId.
    fragment.viewModel.updateCamera(srcId)
}
