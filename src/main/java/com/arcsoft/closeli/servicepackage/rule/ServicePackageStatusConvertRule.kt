package com.arcsoft.closeli.servicepackage.rule

/**
 * 套餐状态转换规则: the cloud's state of a package (serviceInit: 0 none, 1 in use, 2 expired, 3
 * experience quota) and its end time in epoch milliseconds to a [ServicePackageStatus].
 */
fun interface ServicePackageStatusConvertRule {
    fun convert(serviceInit: Int, endTime: Long?): ServicePackageStatus

    companion object {
        /** A package in use that ends within this time counts as expiring soon. */
        const val EXPIRE_SOON_MILLIS = 7 * 24 * 60 * 60 * 1000L

        val Default = ServicePackageStatusConvertRule { serviceInit, endTime ->
            when (serviceInit) {
                1, 3 -> if (endTime != null && endTime - System.currentTimeMillis() <= EXPIRE_SOON_MILLIS) {
                    ServicePackageStatus.CloudExpiredSoon
                } else {
                    ServicePackageStatus.CloudNormal
                }
                2 -> ServicePackageStatus.CloudExpired
                else -> ServicePackageStatus.CloudNon
            }
        }

        /** 流量卡: its experience quota is a state of its own. */
        val Sim = ServicePackageStatusConvertRule { serviceInit, endTime ->
            if (serviceInit == 3) ServicePackageStatus.SimExperience else Default.convert(serviceInit, endTime)
        }
    }
}
