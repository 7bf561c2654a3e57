/*
 * Extension helpers on CameraInfo and ServicePackageInfo that answer package questions through
 * ServicePackageManager, mostly by scanning a device's package list for a type with an enabled
 * status. Cloud recording days and SOS validity accept only specific status values. The day
 * helpers turn millisecond start and end strings into whole days, rounded up.
 */
package com.arcsoft.closeli.servicepackage

import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.privarex.devicecomponents.CameraInfo

/**
 * 是否有可用的套餐
 */
fun CameraInfo.hasAvailableServicePackage(): Boolean = getServicePackageList().any { it.status.enable }

/**
 * 是否有告警可用的套餐
 */
fun CameraInfo.hasAvailableServicePackageForEvent(): Boolean =
    getServicePackageList().any { it.status.enable && it.packageType.hasEvent }

/**
 * 云服务套餐是否可用
 */
fun CameraInfo.hasAvailableCloudService(): Boolean {
    return getServicePackageList().any { it.packageType == ServicePackageType.Cloud && it.status.enable }
}

/**
 * 获取设备的套餐列表
 */
fun CameraInfo.getServicePackageList() = ServicePackageManager.getServicePackageList(this)

/**
 * 指定滞留套餐[servicePackageType]是否免费
 * @param servicePackageType 套餐类型
 */
fun CameraInfo.isServicePackageFree(servicePackageType: ServicePackageType) =
    ServicePackageManager.isServicePackageFree(srcId, servicePackageType)

/**
 * 发布指定套餐免费状态
 * @param servicePackageType 套餐类型
 */
fun CameraInfo.notifyFreeServiceReceived(servicePackageType: ServicePackageType) =
    ServicePackageManager.notifyFreeServiceReceived(srcId, servicePackageType)

/**
 * 云服务套餐是否否过期
 */
fun CameraInfo.isCloudServiceNotAvailable(): Boolean {
    return !ServicePackageManager.getServicePackageInfo(this, ServicePackageType.Cloud).status.enable
}

/**
 *是否点送服务
 */
fun CameraInfo.isCloudFree(): Boolean = ServicePackageManager.isServicePackageFree(srcId, ServicePackageType.Cloud)

/**
 * 获取当前云服务套餐，无效时为null
 */
fun CameraInfo.currentCloudPkg() = getServicePackageList().find { it.packageType == ServicePackageType.Cloud }

/**
 * 获取录制天数，只有当这个设备的云服务套餐可用时，才返回套餐的天数，否则返回0
 */
fun CameraInfo.getDvrDays(): Int =
    with(ServicePackageManager.getServicePackageInfo(this, ServicePackageType.Cloud)) {
        // Only the two active cloud statuses count, and any other status gives 0.
        if (status != ServicePackageStatus.CloudExpiredSoon && status != ServicePackageStatus.CloudNormal) return 0
        // dvrDay takes precedence, and serviceDays is used when it is null.
        return this.dvrDay ?: serviceDays
    }

/**
 * 获取套餐总天数
 * @param this 需要读取套餐
 * @return 套餐总天数
 */
fun ServicePackageInfo.getTotalDay(): Int? {
    val start = startTime?.toLongOrNull() ?: 0L
    val end = endTime?.toLongOrNull() ?: 0L
    // Divides by 86,400,000 ms per day and rounds up, so a 1.5-day span gives 2. A missing
    // startTime counts from 0.
    val totalDay = Math.ceil((end - start) / (1000 * 60 * 60 * 24).toDouble()).toInt()
    // Zero or negative spans yield null.
    return if (totalDay > 0) totalDay else null
}

/**
 * 获取套餐剩余天数
 * @param this 需要读取套餐
 * @return 套餐剩余天数
 */
fun ServicePackageInfo.getLeastDay(): Int? {
    val end = endTime?.toLongOrNull() ?: return null
    // Rounds up the remaining time: 12 hours left gives 1, 12 hours past gives 0, and 36 hours
    // past gives -1.
    return Math.ceil((end - System.currentTimeMillis()) / (1000 * 60 * 60 * 24).toDouble()).toInt()
}

/**
 *是否已掌握时相册服务权益
 */
fun CameraInfo.hasAvailableTimeAlbumService(): Boolean {
    // Comparing with false lets a null supportOnDevice pass.
    if (ServicePackageType.TimeAlbum.supportOnDevice?.invoke(this) == false) return false
    // Privately shared devices always get false here.
    if (isPrivateShare) return false
    return getServicePackageList().any { it.packageType == ServicePackageType.TimeAlbum && it.status.enable }
}

/**
 * 获取用户的套餐列表
 */
fun CameraInfo.getUserServicePackageList() = ServicePackageManager.getUserServicePackageList()

/**
 * 是否有当前类型的套餐
 */
fun hasServicePackage(camera: CameraInfo?, type: ServicePackageType): Boolean {
    if (camera == null) return false
    if (camera.isSubDevice) return false // 所有的套餐只能在主设备上体现
    return camera.getServicePackageList().any { it.packageType == type && it.status.enable }
}

/**
 * 获取SOS服务套餐对象
 */
fun CameraInfo.getSosService(): ServicePackageInfo? =
    ServicePackageManager.getServicePackageList(this).find { it.packageType == ServicePackageType.SOS }

/**
 * 获取SOS服务套餐是否可用
 */
fun CameraInfo.getSosServiceValid(): Boolean {
    val sosService = this.getSosService() ?: return false
    // Only CloudNormal and CloudExpiredSoon count as valid, the same pair getDvrDays accepts.
    return sosService.status == ServicePackageStatus.CloudNormal || sosService.status == ServicePackageStatus.CloudExpiredSoon
}
