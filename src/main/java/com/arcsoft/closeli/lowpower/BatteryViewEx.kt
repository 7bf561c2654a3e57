package com.arcsoft.closeli.lowpower

import com.arcsoft.batteryview.BatteryView
import com.privarex.devicebase.entity.DeviceBatteryInfo

/** The battery state a device reports when its battery runs low. */
private const val BATTERY_STATE_LOW = 1

/**
 * Shows a reported battery on the view: its level, red when the device reports it low (or, for a
 * low-power camera, at 20% and below).
 */
fun BatteryView.updateBatteryInfo(info: DeviceBatteryInfo, isLowPowerCamera: Boolean = false) {
    val low = info.state == BATTERY_STATE_LOW || (isLowPowerCamera && info.level <= 20)
    setBattery(info.level, low)
}
