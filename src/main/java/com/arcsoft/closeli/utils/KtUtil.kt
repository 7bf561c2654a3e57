/*
 * Parses a string as an Int and gives 0 when it is not a valid number.
 */
package com.arcsoft.closeli.utils

object KtUtil {
    fun toInt(value: String): Int {
        return value.toIntOrNull() ?: 0
    }
}
