/*
 * Collects the dispatcher's add-device error flow, handing every value to an
 * AddDeviceErrorEventCollector.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener

private suspend fun collectAddDeviceErrorEvents(callBack: DeviceListener) {
    DeviceEventDispatcher.addDeviceErrorEvent.collect(AddDeviceErrorEventCollector(callBack))
}
