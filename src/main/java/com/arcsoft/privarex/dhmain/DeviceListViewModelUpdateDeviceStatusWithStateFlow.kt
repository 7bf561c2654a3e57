/*
 * Applies a caller-supplied transform to the device with the given source id inside the Success
 * state of the device list. It writes the result into the concurrent map, the locked list and the
 * plain map, then emits a new Success state. Any other state is only logged and left unchanged.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.dhmain.viewholder.DeviceItem
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.dhmain.DeviceListViewModel
import com.arcsoft.closeli.dhmain.DeviceListState

/**
 * 使用StateFlow更新单个设备状态
 */
private suspend fun DeviceListViewModel.updateDeviceStatusWithStateFlow(srcId: String, update: (DeviceItem) -> DeviceItem) {
    Logger2.info("DeviceListViewModel", "data_update 更新单个设备状态: $srcId")
    val currentState = _deviceListState.value
    when (currentState) {
        is DeviceListState.Success -> {
            // Every device whose deviceSrcId matches goes through update. All other devices are
            // kept as the same instances, so a list with no match still emits a new Success
            // holding the same devices.
            val updatedDevices = currentState.devices.map { device ->
                if (device.deviceSrcId == srcId) {
                    val updated = update(device)
                    // 同步更新并发Map
                    deviceMapConcurrent[srcId] = updated
                    // 使用锁保护Map和List更新，确保原子性
                    synchronized(deviceList) {
                        val index = deviceList.indexOfFirst { it.deviceSrcId == srcId }
                        // The list and the plain map are written only when the id already exists
                        // in deviceList, while the concurrent map above is written in every case.
                        if (index >= 0) {
                            deviceList[index] = updated
                            deviceMap[srcId] = updated
                        }
                    }
                    Logger2.info("DeviceListViewModel", "data_update 设备状态更新完成: $srcId")
                    updated
                } else {
                    device
                }
            }
            _deviceListState.emit(DeviceListState.Success(updatedDevices))
        }
        else -> {
            Logger2.verbose("DeviceListViewModel", "data_update 当前状态非Success，跳过更新: ${currentState::class.simpleName}")
        }
    }
}
