package com.arcsoft.closeli.servicepackage.rule

/**
 * 套餐状态. The Cloud* states serve every kind of package; [enable] is true while the package may be
 * used.
 */
enum class ServicePackageStatus(val enable: Boolean) {
    /** 无套餐 */
    CloudNon(false),

    /** 可0元领取 */
    CloudFree(false),

    /** 正常 */
    CloudNormal(true),

    /** 即将过期 */
    CloudExpiredSoon(true),

    /** 已过期 */
    CloudExpired(false),

    /** 流量卡体验包 */
    SimExperience(true)
}
