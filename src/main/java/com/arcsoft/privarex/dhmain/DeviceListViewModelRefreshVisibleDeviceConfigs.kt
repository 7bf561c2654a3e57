/*
 * Refreshes configs for visible devices whose cache entry is missing or older than
 * CONFIG_CACHE_DURATION, fetching five at a time, then tells the adapter which srcIds succeeded.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.privarex.utils.ex.emitBy
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import com.arcsoft.closeli.dhmain.DeviceListViewModel

/**
 * 异步刷新可视范围内设备的配置
 */
private suspend fun DeviceListViewModel.refreshVisibleDeviceConfigs(visibleSrcIds: List<String>) {
    val startTime = System.currentTimeMillis()
    // 检查缓存，跳过缓存有效期内已刷新的设备
    val now = System.currentTimeMillis()
    val toFetch = visibleSrcIds.filter { srcId ->
        val lastFetchTime = fetchedConfigDevices[srcId]
        // The same now is later written as the cache time, so every device fetched in this pass
        // shares one timestamp.
        lastFetchTime == null || (now - lastFetchTime > CONFIG_CACHE_DURATION)
    }
    
    if (toFetch.isEmpty()) {
        Logger2.a("DeviceListViewModel", "data_load 可见设备配置已缓存，跳过刷新")
        return
    }
    
    // 并行刷新配置，每批5个
    Logger2.h("DeviceListViewModel", "data_load 【性能优化】开始并发刷新可见设备配置，数量: ${toFetch.size}")
    val fetchedSrcIds = mutableListOf<String>()
    val mutex = Mutex()
    
    coroutineScope {
        // Each batch is awaited before the next one starts, so 12 devices run as batches of 5, 5
        // and 2.
        toFetch.chunked(5).forEach { batch ->
            val jobs = batch.map { srcId ->
                async {
                    fetchVisibleDeviceConfig(srcId, fetchedSrcIds, now, mutex)
                }
            }
            jobs.awaitAll()
        }
    }
    
    val totalTime = System.currentTimeMillis() - startTime
    Logger2.h("DeviceListViewModel", "data_load 【性能优化】可见设备配置刷新完成，耗时: ${totalTime}ms, 更新数量: ${fetchedSrcIds.size}/${toFetch.size}")
    // Nothing is emitted when every fetch failed, and the srcIds are copied into a new ArrayList
    // before they are emitted.
    if (fetchedSrcIds.isNotEmpty()) {
        notifyAdapterEvent.emitBy(Triple(ArrayList(fetchedSrcIds), System.currentTimeMillis(), false))
    }
}
