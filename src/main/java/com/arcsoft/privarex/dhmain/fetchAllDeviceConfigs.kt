/*
 * Fetches configs for cameras whose last fetch time is missing or stale, or for all cameras when
 * forceRefresh is set. Fetches run five at a time. The source ids of successful fetches are then
 * emitted once, for a partial list refresh.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import com.arcsoft.closeli.dhmain.DeviceListViewModel

/**
 * 遍历所有cameraInfo，获取配置
 * 使用并发批量获取设备配置
 * 批量获取完成后使用局部刷新
 * @param cameraList 摄像机列表
 */
internal suspend fun DeviceListViewModel.fetchAllDeviceConfigs(
    cameraList: List<CameraInfo>, forceRefresh: Boolean
) {
    val startTime = System.currentTimeMillis()
    // Every fetched device is stamped with this single start time, not with the time its own fetch
    // finished.
    val currentTime = System.currentTimeMillis()
    // A camera is skipped only when its gap from currentTime is at most CONFIG_CACHE_DURATION, and
    // an equal gap still counts as cached.
    val pendingSet =
        cameraList.filterNot { !forceRefresh && fetchedConfigDevices[it.srcId]?.let { time -> (currentTime - time) <= CONFIG_CACHE_DURATION } == true }
    if (pendingSet.isEmpty()) {
        Logger2.a("DeviceListViewModel", "data_load 所有设备配置已缓存，跳过批量获取")
        return
    }

    Logger2.h("DeviceListViewModel", "data_load 【性能优化】开始并发获取设备配置，总数: ${pendingSet.size}")
    val updatedDevices = mutableListOf<String>()

    // Shared by concurrent fetches so that fetchedConfigDevices and updatedDevices are written one
    // at a time.
    val dataMutex = Mutex()

    // Each batch must finish before the next starts, so 12 cameras run as 5, 5, then 2.
    pendingSet.chunked(5).forEach { batch ->
        coroutineScope {
            batch.map { camera ->
                async {
                    fetchDeviceConfigResult(camera, dataMutex, currentTime, updatedDevices)
                }
            }.awaitAll()
        }
    }

    Logger2.h(
        "DeviceListViewModel", "data_load 【性能优化】批量获取设备配置完成，耗时: ${System.currentTimeMillis() - startTime}ms, " + "更新数量: ${updatedDevices.size}/${pendingSet.size}"
    )

    // 批量获取完成后，使用局部刷新
    if (updatedDevices.isNotEmpty()) {
        Logger2.a("DeviceListViewModel", "data_load 批量获取设备配置完成，使用局部刷新，更新数量: ${updatedDevices.size}")
        // Emits a copy of the list, so later changes to updatedDevices are not seen downstream.
        notifyAdapterEvent.emitBy(Triple(ArrayList(updatedDevices), System.currentTimeMillis(), false))
    }
}
