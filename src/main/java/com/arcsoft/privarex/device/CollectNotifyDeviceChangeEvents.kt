/*
 * Collects the dispatcher's device-change flow through a NotifyDeviceChangeEventCollector,
 * suspending the caller while collection runs.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener

private suspend fun collectNotifyDeviceChangeEvents(callBack: DeviceListener) {
    DeviceEventDispatcher.notifyDeviceChangeEvent.collect(NotifyDeviceChangeEventCollector(callBack))
}
