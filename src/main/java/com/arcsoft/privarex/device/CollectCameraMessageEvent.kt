/*
 * Suspends while collecting the dispatcher's camera message flow, forwarding each value through a
 * CameraMessageCollector.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener

internal suspend fun collectCameraMessageEvent(callBack: DeviceListener) {
    DeviceEventDispatcher.cameraMessageEvent.collect(CameraMessageCollector(callBack))
}
