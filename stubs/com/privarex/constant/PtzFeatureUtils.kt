// Stand-in for the device library's PTZ feature helpers (com.privarex.constant), which no registry
// serves: the device's ptzFeature flags read as bit 0 = pan/tilt, bit 1 = fish-eye lens.
package com.privarex.constant

private const val PTZ_BIT = 1
private const val FISH_EYE_BIT = 2

/** A device that pans and tilts. */
val Int.isPTZ: Boolean get() = this and PTZ_BIT != 0

object PtzFeatureUtils {
    @JvmStatic fun supportsPtz(feature: Int): Boolean = feature.isPTZ
    @JvmStatic fun isPtzSupported(feature: Int): Boolean = feature.isPTZ
    @JvmStatic fun isFishEye(feature: Int): Boolean = feature and FISH_EYE_BIT != 0
    /** 1 for a pan/tilt device, 2 for a fish-eye one, 0 for a fixed one. */
    @JvmStatic fun getPtzType(feature: Int): Int = when {
        feature.isPTZ -> 1
        isFishEye(feature) -> 2
        else -> 0
    }
}
