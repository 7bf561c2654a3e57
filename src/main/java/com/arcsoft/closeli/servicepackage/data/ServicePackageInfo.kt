package com.arcsoft.closeli.servicepackage.data

import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType

/**
 * 设备套餐: one package of a device, as the cloud answered it. Times are epoch milliseconds as
 * text; [dvrDay] is the days of recordings kept, [serviceDays] the days bought.
 */
data class ServicePackageInfo(
    val status: ServicePackageStatus,
    val packageType: ServicePackageType,
    val startTime: String? = null,
    val endTime: String? = null,
    val dvrDay: Int? = null,
    val serviceDays: Int = 0,
    val serviceFrequency: String? = null,
    val serviceTime: String? = null,
    val autoPayment: Boolean = false,
    val isStandby: Boolean = false,
    val paymentType: PaymentType = PaymentType.Free
)
