/*
 * Connects one device's update-status wrapper to every update event stream in DeviceUpdateManager.
 * Each stream is filtered down to this deviceId, and each value that passes is handed to the
 * matching handler, which is built around the wrapper.
 */
package com.arcsoft.closeli.device

import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.privarex.device.StartUpdateEventFilter
import com.arcsoft.privarex.device.ProgressChangeEventFilter
import com.arcsoft.privarex.device.StartEventFilter
import com.arcsoft.privarex.device.TimeoutEventFilter
import com.arcsoft.privarex.device.FailEventFilter
import com.arcsoft.privarex.device.InstallTimeoutEventHandler
import com.arcsoft.privarex.device.FailEventHandler
import com.arcsoft.privarex.device.CompleteEventHandler
import com.arcsoft.privarex.device.StartEventHandler
import com.arcsoft.privarex.device.StartUpdateEventHandler
import com.arcsoft.privarex.device.ProgressChangeEventHandler
import com.arcsoft.privarex.device.DownloadTimeoutEventHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Runs as an extension on CoroutineScope, and that scope is passed to every collect call.
 */
suspend fun CoroutineScope.observeUpdateEvents(
    deviceId: String,
    wrapper: DeviceUpdateManager.DeviceUpdateStatusLiveDataWrapper
) {
    // A new handler is built for every value that passes, so handler objects carry nothing from
    // one event to the next.
    StartEventFilter(
        DeviceUpdateManager.startEvent,
        deviceId
    ).collect(this) { StartEventHandler(wrapper)(it) }
    StartUpdateEventFilter(DeviceUpdateManager.startUpdateEvent, deviceId).collect(this) { StartUpdateEventHandler(wrapper)(it) }
    ProgressChangeEventFilter(DeviceUpdateManager.progressChangeEvent, deviceId).collect(this) { ProgressChangeEventHandler(wrapper)(it) }
    // Download and install timeouts share TimeoutEventFilter but go to different handlers.
    TimeoutEventFilter(DeviceUpdateManager.downloadTimeoutEvent, deviceId).collect(this) { DownloadTimeoutEventHandler(wrapper)(it) }
    TimeoutEventFilter(DeviceUpdateManager.installTimeoutEvent, deviceId).collect(this) { InstallTimeoutEventHandler(wrapper)(it) }
    FailEventFilter(DeviceUpdateManager.failEvent, deviceId).collect(this) { FailEventHandler(wrapper)(it) }
    // Complete events use the local CompleteEventFilter, which keeps only values equal to
    // deviceId.
    CompleteEventFilter(DeviceUpdateManager.completeEvent, deviceId).collect(this) { CompleteEventHandler(wrapper)(it) }
}
