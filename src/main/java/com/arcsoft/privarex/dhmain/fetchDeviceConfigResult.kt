/*
 * Runs one camera's config fetch. Only on success does it record the shared time and add the srcId
 * to the caller's list, holding the caller's Mutex while it does so.
 */
package com.arcsoft.privarex.dhmain

import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.arcsoft.closeli.dhmain.DeviceListViewModel

internal suspend fun DeviceListViewModel.fetchDeviceConfigResult(
    camera: CameraInfo,
    dataMutex: Mutex,
    currentTime: Long,
    updatedDevices: MutableList<String>
) {
    val result = fetchDeviceConfigInternal(camera)
    if (result) {
        dataMutex.withLock {
            fetchedConfigDevices[camera.srcId] = currentTime
            updatedDevices.add(camera.srcId)
        }
    }
}
