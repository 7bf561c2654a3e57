/*
 * Calls switchAutoTracking on the given camera through executeWithRealtimeStatus, with the
 * fragment's activity and true.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.privarex.devicecomponents.CameraInfo

internal suspend fun MultiChannelLiveFragment.onAutoTrackingTab(cameraInfo: CameraInfo) {
    // Unlike changeLightTab, the camera is passed in and is not null-checked.
    cameraInfo.executeWithRealtimeStatus(activity, true) {
        switchAutoTracking()
    }
}
