/*
 * Removes one device from both caches and publishes a filtered Success list, and does nothing when
 * the current state is not Success.
 */
package com.arcsoft.privarex.dhmain

import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.dhmain.DeviceListViewModel
import com.arcsoft.closeli.dhmain.DeviceListState

/**
 * 使用 StateFlow 从列表中移除设备
 * 
 * @param srcId 设备的 srcId
 */
private suspend fun DeviceListViewModel.removeDeviceWithStateFlow(srcId: String) {
    Logger2.h("DeviceListViewModel", "device_mgmt_remove StateFlow移除设备开始: $srcId")
    
    // 只有在 Success 状态下才能移除设备
    val currentState = _deviceListState.value
    if (currentState !is DeviceListState.Success) {
        Logger2.v("DeviceListViewModel", "device_mgmt_remove 当前状态非Success，跳过移除: ${currentState::class.simpleName}")
        return
    }
    
    deviceMapConcurrent.remove(srcId)
    
    // 从列表中移除
    val updatedList = currentState.devices.filter { it.deviceSrcId != srcId }

    // deviceMap and deviceList change together under the deviceList lock, which is the same lock
    // the full-list update takes. The emitted list is filtered from the state snapshot, not from
    // deviceList.
    synchronized(deviceList) {
        val deviceItem = deviceMap.remove(srcId)
        if (deviceItem != null) {
            deviceList.remove(deviceItem)
        }
    }
    
    // 触发状态更新，UI自动更新
    _deviceListState.emit(DeviceListState.Success(updatedList))
    Logger2.h("DeviceListViewModel", "device_mgmt_remove StateFlow移除完成, 新列表大小: ${updatedList.size}")
}
