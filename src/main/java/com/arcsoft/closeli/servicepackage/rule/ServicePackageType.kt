package com.arcsoft.closeli.servicepackage.rule

import com.arcsoft.closeli.servicepackage.IServicePackageType
import com.privarex.devicecomponents.CameraInfo

/**
 * 设备套餐类型. [id] is the service type of the cloud; base packages (cloud recording, SIM data,
 * driving recorder) have their own entry on a device's card, the others show in its row of
 * value-added services when [showInDeviceList], in [sortOrder].
 */
enum class ServicePackageType(
    override val id: Int,
    override val hasEvent: Boolean,
    val isBasePackage: Boolean,
    val showInDeviceList: Boolean,
    val sortOrder: Int,
    override val statusConvertRule: ServicePackageStatusConvertRule = ServicePackageStatusConvertRule.Default
) : IServicePackageType {
    Cloud(1, true, true, true, 0),
    VideoDetect(2, true, false, true, 1),
    SmartFiltering(3, true, false, true, 2),
    OnlineDuty(5, true, false, false, 3),
    SimPackage(7, false, true, true, 4, ServicePackageStatusConvertRule.Sim),
    AccompanyElves(8, false, false, false, 5),
    TimeAlbum(9, false, false, false, 6),
    DrivingRecorder(10, true, true, true, 7),
    SOS(14, false, false, false, 8),
    Undefined(-1, false, false, false, Int.MAX_VALUE);

    override val usable: Boolean get() = this != Undefined

    override val dimension: ServicePackageDimension get() = ServicePackageDimension.Device

    /**
     * Smart filtering is offered on every device (the live page shows its guide only where the
     * rule says so, as the device card lists it where no rule says no); the others have no rule.
     */
    override val supportOnDevice: ((CameraInfo) -> Boolean)? get() = if (this == SmartFiltering) ({ _ -> true }) else null

    /** The place in a device card's row of services (the same order as [sortOrder]). */
    val indexInDeviceListItem: Int get() = sortOrder

    companion object {
        fun of(id: Int): ServicePackageType = entries.firstOrNull { it.id == id } ?: Undefined
    }
}
