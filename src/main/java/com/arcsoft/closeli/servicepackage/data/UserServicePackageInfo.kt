package com.arcsoft.closeli.servicepackage.data

import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType

/**
 * 用户套餐: one package of the account, as the cloud answered it.
 */
data class UserServicePackageInfo(
    val status: ServicePackageStatus,
    val packageType: UserServicePackageType,
    val startTime: String? = null,
    val endTime: String? = null,
    val autoPayment: Boolean = false
)
