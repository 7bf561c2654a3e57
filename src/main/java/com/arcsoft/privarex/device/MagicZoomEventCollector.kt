/*
 * Passes each CameraInfo from a flow, together with the listener, to notifyMagicZoom, running that
 * call on the main dispatcher.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class MagicZoomEventCollector(
    private val callBack: DeviceListener
) : FlowCollector<CameraInfo> {
    override suspend fun emit(value: CameraInfo) {
        // Each emit waits for this main-dispatcher call to finish.
        withContext(Dispatchers.Main) {
            notifyMagicZoom(callBack, value)
        }
    }
}
