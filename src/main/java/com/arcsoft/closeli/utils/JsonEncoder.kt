package com.arcsoft.closeli.utils

import com.arcsoft.closeli.h5.PostDataHelper
import com.google.gson.Gson
import org.json.JSONObject

/** JSON text of the app's models and maps, for requests, stored values and logs. */
object JsonEncoder {
    private val gson = Gson()
    private val defaultParams = LinkedHashMap<String, Any?>()

    /** A value that the post data of every later web page carries (such as "username"). */
    @JvmStatic
    fun putParam(key: String, value: Any?) {
        defaultParams[key] = value
    }

    /** The post data of a web page: its own values, those of putParam and the account's. */
    @JvmStatic
    fun generatePostDataDefault(data: JSONObject): String {
        defaultParams.forEach { (key, value) -> if (!data.has(key)) data.put(key, value) }
        return PostDataHelper.encode(data)
    }

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun encode(value: Any?): String = toJson(value)

    /** The model that the JSON text holds, or null for empty or unreadable text. */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrEmpty()) null else runCatching { gson.fromJson(json, clazz) }.getOrNull()
}
