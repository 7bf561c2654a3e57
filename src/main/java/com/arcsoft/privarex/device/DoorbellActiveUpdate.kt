/*
 * Hands a camera and its doorbell-active message straight to the listener's sleepOn, with no
 * thread switch.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.v3.clsdk.model.MessageDoorbellActive

internal suspend fun doorbellActiveUpdate(callBack: DeviceListener, it: Pair<CameraInfo, MessageDoorbellActive>) {
    callBack.sleepOn(it.first, it.second)
}
