/*
 * Pairs a JSON message with its device and channel number.
 */
package app.devicemodel

import org.json.JSONObject

data class TransparentMessage(val channelNo: Int, val deviceId: String, val msg: JSONObject)
