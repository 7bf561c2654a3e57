/*
 * Invoking this handler with a string-and-integer pair calls the wrapper's updateStatusEmitter.
 */
package com.arcsoft.privarex.device

class ProgressChangeEventHandler (private val wrapper: DeviceUpdateManager.DeviceUpdateStatusLiveDataWrapper) {
    suspend operator fun invoke(resp: Pair<String, Int>) = wrapper.updateStatusEmitter()
}
