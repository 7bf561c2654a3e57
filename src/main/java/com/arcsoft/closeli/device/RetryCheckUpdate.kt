/*
 * Waits 30 seconds, then re-runs an update check for every device still in the retry map. Each
 * device's remaining count is lowered by one, and the earlier result's dialog flags are passed on
 * to checkCamerasUpdate together with true.
 */
package com.arcsoft.closeli.device

import com.arcsoft.closeli.utils.ex.getDeviceUpdateServiceTypes
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import kotlinx.coroutines.delay

suspend fun retryCheckUpdate(result: DeviceUpdateManager.CheckUpdateResult) {
    delay(30000L)
    val deviceIds = ArrayList<String>()
    val cameras = ArrayList<CameraInfo>()
    // The map stays locked while it is read and rewritten. A device is added to deviceIds before
    // its count is lowered, so a device with 1 retry left drops to 0 and is removed, yet it is
    // still checked this time.
    synchronized(DeviceUpdateManager.deviceCheckUpdateRetryNumMap) {
        // Each device's remaining retry count drops by one; it is removed once none are left.
        val iterator = DeviceUpdateManager.deviceCheckUpdateRetryNumMap.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            deviceIds.add(item.key)
            // A device with no camera info still goes into deviceIds but adds no service types.
            with(DeviceManager.getInstance().getCameraInfo(item.key, Int.MIN_VALUE)) {
                if (this != null) {
                    cameras.add(this)
                }
            }
            val num = item.value - 1
            if (num <= 0) {
                iterator.remove()
                continue
            }
            DeviceUpdateManager.deviceCheckUpdateRetryNumMap[item.key] = num
        }
    }
    DeviceUpdateManager.checkCamerasUpdate(
        deviceIds,
        getDeviceUpdateServiceTypes(cameras),
        result.showDialog,
        result.onlyShowForceUpdate,
        true
    )
}
