/*
 * Calls the collector once with the receiver status, inlined at each call site.
 */
package com.arcsoft.privarex.device

import app.devicemodel.DeviceStatus

suspend inline fun DeviceStatus.forwardDeviceStatus(
    collector: (DeviceStatus) -> Unit
) {
    collector(this)
}
