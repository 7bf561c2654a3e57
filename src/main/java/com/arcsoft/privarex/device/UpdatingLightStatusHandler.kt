/*
 * Splits the CameraInfo and Int pair into updatingLightStatus, called in the caller's context
 * without a switch to the main thread.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener

internal suspend fun onUpdatingLightStatus(callBack: DeviceListener, status : Pair<CameraInfo, Int>) {
    callBack.updatingLightStatus(status.first, status.second)
}
