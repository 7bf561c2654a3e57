package com.arcsoft.privarex.adddevicenative.ext

import com.arcsoft.closeli.purchase.FreeServicePackage
import com.arcsoft.closeli.servicepackage.data.PackageTrailAllowResult
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType

/**
 * The free service packages that a new device may take, in their order: one per offered type that
 * is open to it (second true).
 */
internal fun createFreeServiceList(
    deviceId: String,
    packages: List<Triple<ServicePackageType, Boolean, PackageTrailAllowResult>>?
): MutableList<FreeServicePackage> =
    packages.orEmpty().filter { it.second }
        .mapNotNull { FreeServicePackage.getFreeServicePackage(deviceId, it.first) }
        .sortedBy { it.index }
        .toMutableList()
