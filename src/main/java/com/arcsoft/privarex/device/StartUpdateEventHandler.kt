/*
 * Invoking this handler with start-update info calls the wrapper's updateStatusEmitter and
 * suspends until it returns.
 */
package com.arcsoft.privarex.device

class StartUpdateEventHandler (private val wrapper: DeviceUpdateManager.DeviceUpdateStatusLiveDataWrapper) {
    suspend operator fun invoke(infoResult: DeviceUpdateManager.DeviceStartUpdateInfo) = wrapper.updateStatusEmitter()
}
