/*
 * Inserts a device at the front of the view model's list, map, concurrent map and Success state
 * without setting isRefreshing, and skips any srcId already in the concurrent map.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.dhmain.viewholder.DeviceItem
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.dhmain.DeviceListViewModel
import com.arcsoft.closeli.dhmain.DeviceListState

/**
 * StateFlow模式添加设备（立即添加，不触发刷新）
 */
internal suspend fun DeviceListViewModel.addDeviceWithStateFlow(cameraInfo: CameraInfo) {
    Logger2.h("DeviceListViewModel", "device_mgmt_add StateFlow添加设备开始: ${cameraInfo.name}-${cameraInfo.srcId}")
    
    // 从 StateFlow 获取当前列表（而不是从 List）
    val currentList = when (val state = _deviceListState.value) {
        is DeviceListState.Success -> state.devices
        else -> emptyList()
    }
    
    // 检查是否已存在
    if (deviceMapConcurrent.containsKey(cameraInfo.srcId)) {
        Logger2.v("DeviceListViewModel", "device_mgmt_add 设备已存在，跳过添加: ${cameraInfo.srcId}")
        return
    }
    
    // 添加新设备到列表开头（实时更新）
    val newItem = DeviceItem(cameraInfo)
    deviceMapConcurrent[cameraInfo.srcId] = newItem
    
    // With state [A, B], adding C yields [C, A, B] of size 3.
    val newList = listOf(newItem) + currentList
    
    // 同步更新List和Map（使用同步块保证线程安全）
    synchronized(deviceList) {
        deviceList.add(0, newItem)
        deviceMap[cameraInfo.srcId] = newItem
    }
    
    // 发送新状态（会触发UI更新）
    // 注意：不在这里设置 isRefreshing = true
    _deviceListState.emit(DeviceListState.Success(newList))
    
    Logger2.h("DeviceListViewModel", "device_mgmt_add StateFlow添加完成, 新列表大小: ${newList.size}")
}
