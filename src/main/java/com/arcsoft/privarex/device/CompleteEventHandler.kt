/*
 * Invoking this handler with a reply message calls the wrapper's updateStatusEmitter and returns
 * its result.
 */
package com.arcsoft.privarex.device

class CompleteEventHandler (private val wrapper: DeviceUpdateManager.DeviceUpdateStatusLiveDataWrapper) {
    suspend operator fun invoke(repSoapMsg: String) = wrapper.updateStatusEmitter()
}
