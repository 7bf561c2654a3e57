/*
 * Emits an add-device error on DeviceEventDispatcher's addDeviceErrorEvent.
 */
package com.arcsoft.privarex.device

import com.arcsoft.privarex.utils.ex.emitBy
import org.json.JSONObject

suspend inline fun addDeviceError(error: JSONObject) {
    DeviceEventDispatcher.addDeviceErrorEvent.emitBy(error)
}
