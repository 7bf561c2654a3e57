/*
 * Fetches the config of one visible device and, only when the fetch succeeds, records it in the
 * shared cache and result list under the caller's mutex.
 */
package com.arcsoft.privarex.dhmain

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.arcsoft.closeli.dhmain.DeviceListViewModel

internal suspend fun DeviceListViewModel.fetchVisibleDeviceConfig(
    srcId: String,
    fetchedSrcIds: MutableList<String>,
    now: Long,
    mutex: Mutex
) {
    // Unknown srcIds or items without camera info return silently and are never cached.
    val deviceItem = findDeviceItem(srcId) ?: return
    val cameraInfo = deviceItem.cameraInfo ?: return
    val result = fetchDeviceConfigInternal(cameraInfo)
    if (result) {
        // 多个协程并发写入，加锁保护缓存和结果列表
        mutex.withLock {
            fetchedConfigDevices[srcId] = now
            fetchedSrcIds.add(srcId)
        }
    }
}
