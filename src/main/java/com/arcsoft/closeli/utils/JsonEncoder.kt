package com.arcsoft.closeli.utils

import com.google.gson.Gson

/** JSON text of the app's models and maps, for requests, stored values and logs. */
object JsonEncoder {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun encode(value: Any?): String = toJson(value)

    /** The model that the JSON text holds, or null for empty or unreadable text. */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrEmpty()) null else runCatching { gson.fromJson(json, clazz) }.getOrNull()
}
