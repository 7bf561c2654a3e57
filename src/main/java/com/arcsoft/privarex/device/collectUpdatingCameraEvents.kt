package com.arcsoft.privarex.device

import bi.c1_2
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.withContext

/**
 * Splits each pair into updatingCamera's two arguments, one event at a time.
 */
suspend fun collectUpdatingCameraEvents(callBack: DeviceListener) =
    DeviceEventDispatcher.updatingCameraEvent.collect { event ->
        withContext(c1_2.c()) {
            callBack.updatingCamera(event.first, event.second)
        }
    }
