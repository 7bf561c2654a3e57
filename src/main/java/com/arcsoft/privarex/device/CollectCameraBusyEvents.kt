/*
 * Collects the dispatcher's camera-busy flow through a CameraBusyEventCollector bound to the given
 * listener.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener

private suspend fun collectCameraBusyEvents(callBack: DeviceListener) {
    DeviceEventDispatcher.cameraBusyEvent.collect(CameraBusyEventCollector(callBack))
}
