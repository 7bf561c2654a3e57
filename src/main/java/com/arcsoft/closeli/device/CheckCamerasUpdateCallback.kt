/*
 * Bridges a callback-based camera update check into a suspending caller: the completed check is
 * wrapped in a CheckUpdateResult, judged by DeviceUpdateManager.handleCheckUpdateResult, and
 * delivered to the stored continuation when accepted.
 */
package com.arcsoft.closeli.device

import com.arcsoft.closeli.update.CheckCameraUpdateTask
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.v2.clhttpclient.api.model.DeviceUpdateInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Each instance serves one suspended call, since a Kotlin continuation may be resumed only once.
 */
class CheckCamerasUpdateCallback(private val continuation: Continuation<DeviceUpdateManager.CheckUpdateResult>) : CheckCameraUpdateTask.CheckCameraUpateCallback {
    override fun onCheckCompleted(
        deviceIds: List<String>,
        infos: MutableList<DeviceUpdateInfo>,
        showDialog: Boolean,
        ifRetryLogic: Boolean
    ) {
        // The caller resumes only when handleCheckUpdateResult returns true; otherwise it stays
        // suspended.
        DeviceUpdateManager.CheckUpdateResult(
            deviceIds,
            infos,
            showDialog,
            ifRetryLogic
        ).run { if (DeviceUpdateManager.handleCheckUpdateResult(this)) continuation.resume(this) }
    }
}
