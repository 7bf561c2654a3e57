/*
 * Restores cached device and user goods into the manager's shared collections under one lock, then
 * emits every restored device key as a refresh event.
 */
package com.arcsoft.privarex.servicepackage

import com.v2.clsdk.common.Logger2

private suspend fun ServicePackageManager.initFromCache() {

    var refList = mutableListOf<String>()

    kotlin.runCatching {
        synchronized(servicePackageMap) {
            // A null read keeps the current entries, and runCatching swallows any failure so that
            // startup continues.
            DeviceGoodsCache.readCache()?.let {
                runCatching {
                    Logger2.log("ServicePackageManager", "ServicePackageManager#initFromCache- device goods cache = $it")
                    servicePackageMap.clear()
                    servicePackageMap.putAll(it)
                }
            }
            DeviceGoodsCache.readUserGoodsCache()?.let {
                runCatching {
                    Logger2.log("ServicePackageManager", "ServicePackageManager#initFromCache- user goods cache = $it")
                    userServicePackageList.clear()
                    userServicePackageList.addAll(it)
                }
            }
            refList.addAll(servicePackageMap.keys)
        }
    }

    // The keys are emitted outside synchronized because emit suspends, and Kotlin forbids
    // suspending inside a critical section.
    refList.forEach {
        _deviceServicePackageRefreshEvent.emit(it)
    }
}
