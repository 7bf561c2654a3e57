package com.arcsoft.closeli.dhlive.mulichannel

/**
 * A camera's battery as its device session tells it, in the order of the battery states that the
 * app keeps (DeviceBatteryInfo.state): 0 normal, 1 low, 2 charging.
 */
enum class CameraBattery {
    NormalStatus,
    LowStatus,
    ChargingStatus;

    companion object {
        /** The status of a kept battery state; an unknown state counts as normal. */
        @JvmStatic
        fun of(state: Int): CameraBattery = entries.getOrElse(state) { NormalStatus }
    }
}
