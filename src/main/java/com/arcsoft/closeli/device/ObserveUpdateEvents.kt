package com.arcsoft.closeli.device

import com.arcsoft.privarex.utils.ex.collect
import kotlinx.coroutines.CoroutineScope

/**
 * Subscribes the wrapper to all seven update event streams, each narrowed to the same deviceId.
 */
suspend fun CoroutineScope.observeUpdateEvents(
    deviceId: String,
    wrapper: DeviceUpdateManager.DeviceUpdateStatusLiveDataWrapper
) {
    // Events for other devices are filtered out before any handler runs, so this wrapper only
    // changes for its own device.
    StartEventFilter(
        DeviceUpdateManager.startEvent,
        deviceId
    ).collect(this, StartEventHandler(wrapper))
    StartUpdateEventFilter(DeviceUpdateManager.startUpdateEvent, deviceId).collect(
        this,
        StartUpdateEventHandler(wrapper)
    )
    ProgressChangeEventFilter(DeviceUpdateManager.progressChangeEvent, deviceId).collect(
        this,
        ProgressChangeHandler(wrapper)
    )
    DownloadTimeoutEventFilter(DeviceUpdateManager.downloadTimeoutEvent, deviceId).collect(
        this,
        DownloadTimeoutHandler(wrapper)
    )
    InstallTimeoutEventFilter(DeviceUpdateManager.installTimeoutEvent, deviceId).collect(
        this,
        InstallTimeoutHandler(wrapper)
    )
    FailEventFilter(DeviceUpdateManager.failEvent, deviceId).collect(
        this,
        FailEventHandler(wrapper)
    )
    CompleteEventFilter(DeviceUpdateManager.completeEvent, deviceId).collect(
        this,
        CompleteEventHandler(wrapper)
    )
}
