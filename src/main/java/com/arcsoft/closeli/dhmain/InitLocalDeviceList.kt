/*
 * Asks the device manager for a fresh device list from the server and logs how long that request
 * call took; business builds pass the signed-in account's user id, other builds pass an empty
 * string.
 */
package com.arcsoft.closeli.dhmain

import kotlinx.coroutines.delay
import com.arcsoft.closeli.AppSetting
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import app.cloud.CloudManager

suspend fun DeviceListViewModel.initLocalDeviceList(cachedCameraInfos: List<CameraInfo>?) {
    // Cached cameras are already on screen, so the server refresh waits half a second; a null or
    // empty list skips the wait.
    if (!cachedCameraInfos.isNullOrEmpty()) {
        //设备列表已经显示就延时再刷新
        delay(500)
    }
    Logger2.info("DeviceListViewModel", "【DevList】开始从服务器刷新设备列表")
    // 从服务器拉取设备列表
    val callBegin = System.currentTimeMillis()
    if (AppSetting.IS_BUSINESS_VERSION) {
        val accountId: String? = CloudManager.getInstance().getAccountInfo().userId
        DeviceManager.getInstance().requestUpdatedDevices(DeviceManager.DataSourceType.TYPE_SERVER, accountId, System.currentTimeMillis())
    } else {
        DeviceManager.getInstance().requestUpdatedDevices(DeviceManager.DataSourceType.TYPE_SERVER, "", System.currentTimeMillis())
    }
    Logger2.log("DeviceListViewModel", "DeviceListViewModel#initLocalDeviceList requestUpdatedDevices called, used:${System.currentTimeMillis() - callBegin} ms")
}
