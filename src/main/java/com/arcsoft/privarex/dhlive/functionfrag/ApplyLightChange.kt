package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.privarex.utils.ex.executeWithRealtimeStatus

suspend fun LivePlayerFunctionFrag.applyLightChange(
    value: Int
) {
    // With no camera set, nothing is sent and nothing happens.
    mCameraInfo?.let {
        executeWithRealtimeStatus(it, activity, true) {
            changeLight(value)
        }
    }
}
