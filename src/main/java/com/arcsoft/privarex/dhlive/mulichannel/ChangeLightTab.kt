/*
 * Runs the camera's changeLight with the given value through executeWithRealtimeStatus.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus

internal suspend fun MultiChannelLiveFragment.changeLightTab(value: Int) {
    // The call is skipped entirely when mCameraInfo is null.
    mCameraInfo?.executeWithRealtimeStatus(activity, true) {
        changeLight(value)
    }
}
