/*
 * Delivers off-by-update events to the listener; suspends until the flow completes.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener

suspend fun collectOffByUpdateEvent(callBack: DeviceListener) {
    DeviceEventDispatcher.offByUpdateEvent.collect(OffByUpdateCollector(callBack))
}
