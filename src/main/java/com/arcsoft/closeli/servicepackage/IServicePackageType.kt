/*
 * Declares what each service package kind exposes: id, event flag, usability, dimension, status
 * conversion rule and an optional device-support check.
 */
package com.arcsoft.closeli.servicepackage

import com.arcsoft.closeli.servicepackage.rule.ServicePackageDimension
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatusConvertRule
import com.privarex.devicecomponents.CameraInfo

/**
 * supportOnDevice may be null, and hasAvailableTimeAlbumService lets a null check pass.
 */
interface IServicePackageType {
    /**
     * ID
     */
    val id: Int

    /**
     * 是否在继续中展示警报
     */
    val hasEvent: Boolean

    /**
     * 是否可用
     */
    val usable: Boolean

    /**
     * 套餐维度
     */
    val dimension: ServicePackageDimension?

    /**
     * [serviceInit] 转换为 [ServicePackageStatus]
     */
    val statusConvertRule: ServicePackageStatusConvertRule

    /**
     * 是否在该设备上支持该套餐
     */
    val supportOnDevice: ((CameraInfo) -> Boolean)?
}
