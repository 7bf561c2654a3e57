package com.arcsoft.closeli.servicepackage.data

/**
 * 免费试用资格: whether a device may still take a package for free, and for how many days it runs.
 */
data class PackageTrailAllowResult(
    val allow: Boolean,
    val days: Int
)
