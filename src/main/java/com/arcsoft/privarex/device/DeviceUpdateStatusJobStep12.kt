package com.arcsoft.privarex.device

import app.devicemodel.UpdateStatus

/**
 * Unlike the other steps, this one always emits UPDATE_FAIL to status.
 */
class DeviceUpdateStatusJobStep12 (private val wrapper: DeviceUpdateManager.DeviceUpdateStatusLiveDataWrapper) {
    suspend operator fun invoke(resp: Pair<String, Int>) = wrapper.status.emit(UpdateStatus.UPDATE_FAIL)
}
