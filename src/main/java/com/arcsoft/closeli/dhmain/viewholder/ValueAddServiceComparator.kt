/*
 * Sorts service packages in ascending order of their package type's indexInDeviceListItem.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo

import java.util.Comparator

import kotlin.comparisons.compareValues

internal class ValueAddServiceComparator : Comparator<ServicePackageInfo> {

    override fun compare(item0: ServicePackageInfo, item1: ServicePackageInfo): Int {
        // For example, indexes 2 and 0 give a positive result, so item1 sorts first. Equal indexes
        // give 0.
        return compareValues(
            item0.packageType.indexInDeviceListItem,
            item1.packageType.indexInDeviceListItem
        )
    }
}
