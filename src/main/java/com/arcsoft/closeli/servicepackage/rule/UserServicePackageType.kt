package com.arcsoft.closeli.servicepackage.rule

import com.arcsoft.closeli.servicepackage.IServicePackageType
import com.privarex.devicecomponents.CameraInfo

/**
 * 用户套餐类型: packages of the account, for all of its devices. [id] is the service type of the
 * cloud, distinct from those of [ServicePackageType].
 */
enum class UserServicePackageType(
    override val id: Int,
    override val hasEvent: Boolean,
    val showInDeviceList: Boolean
) : IServicePackageType {
    PhoneAlert(4, false, false),
    PhoneAlertTime(6, false, false),
    AI(13, true, true),
    Undefined(-1, false, false);

    override val usable: Boolean get() = this != Undefined

    override val dimension: ServicePackageDimension get() = ServicePackageDimension.User

    override val statusConvertRule: ServicePackageStatusConvertRule get() = ServicePackageStatusConvertRule.Default

    override val supportOnDevice: ((CameraInfo) -> Boolean)? get() = null

    companion object {
        fun of(id: Int): UserServicePackageType = entries.firstOrNull { it.id == id } ?: Undefined
    }
}
