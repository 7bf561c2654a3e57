/*
 * Suspends while collecting the dispatcher's updating status flow, handing each pair to an
 * UpdatingStatusCollector.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener

internal suspend fun collectUpdatingStatusChangeEvent(callBack: DeviceListener) {
    DeviceEventDispatcher.updatingStatusChangeEvent.collect(UpdatingStatusCollector(callBack))
}
