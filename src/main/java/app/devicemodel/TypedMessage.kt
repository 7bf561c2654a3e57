/*
 * Holds a message's integer type and value, with optional text and bytes.
 */
package app.devicemodel

data class TypedMessage(
    val type: Int,
    val value: Int,
    val data: String?,
    val bytes: ByteArray?,
)
