/*
 * Sends a light level change for the fragment's current camera, and does nothing when no camera is
 * set.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.closeli.dhlive.functionfrag.LivePlayerFunctionFrag
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus

suspend fun LivePlayerFunctionFrag.applyLightChange(
    value: Int
) {
    mCameraInfo?.let {
        it.executeWithRealtimeStatus(activity, true) {
            changeLight(value)
        }
    }
}
