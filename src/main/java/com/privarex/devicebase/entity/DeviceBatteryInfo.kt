package com.privarex.devicebase.entity

/** A device's battery as it last reported it: its state (charging, low, ...), level in percent and when. */
data class DeviceBatteryInfo(
    val srcId: String,
    val state: Int?,
    val level: Int,
    val time: Long,
) {
    val percent: Int get() = level
}
