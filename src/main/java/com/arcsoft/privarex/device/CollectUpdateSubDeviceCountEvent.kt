/*
 * Collects the sub-device count flow with an UpdateSubDeviceCountCollector, suspending until that
 * flow completes.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener

suspend fun collectUpdateSubDeviceCountEvent(callBack: DeviceListener) {
    DeviceEventDispatcher.updateSubDeviceCountEvent.collect(UpdateSubDeviceCountCollector(callBack))
}
