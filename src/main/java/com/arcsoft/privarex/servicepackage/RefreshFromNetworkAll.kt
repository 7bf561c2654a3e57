/*
 * Refreshes service data for a camera list in a fixed order: free service, then base cloud, then
 * user packages, then the device package query, whose Boolean is returned.
 */
package com.arcsoft.privarex.servicepackage

import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2

private suspend fun ServicePackageManager.refreshFromNetwork(camList: List<CameraInfo>?, useJuhuiyan: Boolean): Boolean {

    Logger2.log("ServicePackageManager", "ServicePackageManager#refreshFromNetwork- $camList")
    val freeServiceCheckList =
        camList?.filter {
            // 私享不走免费服务
            !it.isPrivateShare
        }?.toMutableList()

    refreshFreeService(freeServiceCheckList) // 免费服务


    Logger2.log("ServicePackageManager", "11111 ServicePackageManager#refreshBaseCloudAllow-")
    // Unlike the free-service check, this step keeps private-share cameras, and a null camList
    // passes null.
    refreshBaseCloudAllow(camList?.toMutableList()) // 基础云
    refreshUserServicePackage() // 用户服务包
    return refreshDeviceServicePackage(camList, useJuhuiyan) // 列表查询
}
