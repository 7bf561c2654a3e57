/*
 * Replaces the whole device list. The input is deduplicated, turned into DeviceItems that reuse
 * existing entries through copyWith, written into both caches and published as Success. Any
 * exception publishes Error instead.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.dhmain.viewholder.DeviceItem
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.dhmain.DeviceListViewModel
import com.arcsoft.closeli.dhmain.DeviceListState

/**
 * 使用 StateFlow 更新设备列表
 * 
 * @param cameraInfoList 设备信息列表
 */
private suspend fun DeviceListViewModel.updateDeviceListWithStateFlow(cameraInfoList: List<CameraInfo>) {
    Logger2.h("DeviceListViewModel", "data_update StateFlow更新开始, 输入size=${cameraInfoList.size}")
    try {
        // 去重（按 srcId 和 channelNo）
        val deduplicatedList = cameraInfoList
            .distinctBy { "${it.srcId}-${it.channelNo}" }
            .filter { it.channelNo < 0 } // 只保留 channelNo < 0 的设备
        
        // 更新内部缓存
        val newDeviceItems = deduplicatedList.map { cameraInfo ->
            deviceMapConcurrent[cameraInfo.srcId]?.copyWith(cameraInfo) ?: DeviceItem(cameraInfo)
        }
        
        // The items are built before this clear, so copyWith still sees the previous entries.
        // Afterwards, srcIds that are absent from the input are gone.
        deviceMapConcurrent.clear()
        newDeviceItems.forEach { item ->
            deviceMapConcurrent[item.deviceSrcId] = item
        }
        
        // The list and map are rebuilt inside one lock on deviceList, which matches the lock taken
        // when a single device is removed.
        synchronized(deviceList) {
            deviceList.clear()
            deviceMap.clear()
            newDeviceItems.forEach { item ->
                deviceList.add(item)
                deviceMap[item.deviceSrcId] = item
            }
        }
        
        // 更新 StateFlow
        val deviceItemList = newDeviceItems.toList() // 创建副本
        // The emitted copy is separate from the list and map filled above.
        _deviceListState.emit(DeviceListState.Success(deviceItemList))
        Logger2.h("DeviceListViewModel", "data_update StateFlow更新完成, 输出size=${newDeviceItems.size}")
    } catch (e: Exception) {
        // When the exception has no message, Error carries "Unknown error".
        Logger2.d("DeviceListViewModel", "data_error StateFlow更新失败: ${e.message}", e)
        _deviceListState.emit(DeviceListState.Error(
            message = e.message ?: "Unknown error",
            throwable = e
        ))
    }
}
