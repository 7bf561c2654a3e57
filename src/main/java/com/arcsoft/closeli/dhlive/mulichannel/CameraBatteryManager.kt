package com.arcsoft.closeli.dhlive.mulichannel

/** The battery state (DeviceBatteryInfo.state: 0 normal, 1 low, 2 charging) that the live view shows. */
object CameraBatteryManager {
    /** A battery at this level (percent) or below is low, as the battery views draw it. */
    private const val LOW_LEVEL = 20

    /** The state of a hub's battery level; null when the hub told none (below 0). */
    fun getBatteryState(level: Int): Int? = when {
        level < 0 -> null
        level <= LOW_LEVEL -> CameraBattery.LowStatus.ordinal
        else -> CameraBattery.NormalStatus.ordinal
    }

    fun getBatteryState(status: CameraBattery): Int = status.ordinal
}
