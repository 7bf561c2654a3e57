/*
 * After a 200 ms pause, passes the given source ids to DeviceUpdateManager for a forced update
 * check.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.closeli.utils.ex.getDeviceUpdateServiceTypes
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.delay
import com.arcsoft.closeli.dhmain.DeviceListViewModel

internal suspend fun DeviceListViewModel.checkAllDeviceUpdate(srcIdList: ArrayList<String>) {
    delay(200)
    Logger2.a("DeviceListViewModel", "DeviceListViewModel#checkDeviceUpdate execute")
    // Service types come from every device in the current list, not only from srcIdList.
    DeviceUpdateManager.checkCamerasUpdate(
        srcIdList, getDeviceUpdateServiceTypes(getCurrentDeviceList().map { it.cameraInfo }), enforceUpdate = true, false
    )
}
