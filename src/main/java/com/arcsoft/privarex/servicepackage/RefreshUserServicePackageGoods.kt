/*
 * Launches a coroutine in the given scope that hands userServicePackageList to the user goods
 * cache and returns its Job.
 */
package com.arcsoft.privarex.servicepackage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private fun ServicePackageManager.refreshUserServicePackageGoods(scope: CoroutineScope): Job {
    return scope.launch {
        DeviceGoodsCache.refreshUserGoodsCache(userServicePackageList)
    }
}
