package com.arcsoft.privarex.device

import app.devicemodel.UpdateStatus

/**
 * Unlike the other update event handlers, this one always emits UPDATE_FAIL to status.
 */
class FailEventHandler (private val wrapper: DeviceUpdateManager.DeviceUpdateStatusLiveDataWrapper) {
    suspend operator fun invoke(resp: Pair<String, Int>) = wrapper.status.emit(UpdateStatus.UPDATE_FAIL)
}
