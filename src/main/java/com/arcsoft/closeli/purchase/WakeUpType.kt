/*
 * Translates wake-up names into the numeric string codes held in the constants: for example,
 * "WAKE_C" gives "11", and a name missing from the map gives null.
 */
package com.arcsoft.closeli.purchase

object WakeUpType {
    const val TYPE_TIMELINE = "9"
    const val TYPE_SETTING = "10"
    const val TYPE_FULL = "11"
    const val TYPE_LINK = "12"
    const val TYPE_CMD = "13"
    const val TYPE_RAWDATA = "14"

    val map = mapOf(
        "WAKE_A" to TYPE_TIMELINE,
        "WAKE_B" to TYPE_SETTING,
        "WAKE_C" to TYPE_FULL,
        "WAKE_D" to TYPE_LINK,
        "WAKE_E" to TYPE_CMD,
        "WAKE_F" to TYPE_RAWDATA
    )

    fun getTypeByName(name: String): String? {
        return map[name]
    }
}
