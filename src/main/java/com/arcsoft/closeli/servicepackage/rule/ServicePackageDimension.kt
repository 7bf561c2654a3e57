package com.arcsoft.closeli.servicepackage.rule

/**
 * 套餐维度: a package belongs to one device, or to the user's account (for all of its devices).
 */
enum class ServicePackageDimension {
    Device,
    User
}
