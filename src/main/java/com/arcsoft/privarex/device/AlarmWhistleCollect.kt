/*
 * Forwards each alarm whistle event's pair to the listener's updateAlarmStatus, one at a time, on
 * the main thread.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun alarmWhistleCollect(callBack: DeviceListener) {
    DeviceEventDispatcher.alarmWhistleEvent.collect {
        withContext(Dispatchers.Main) {
            callBack.updateAlarmStatus(it.first, it.second)
        }
    }
}
