/*
 * Each public method below packs its arguments into a map under fixed keys and hands it to send,
 * which builds the message through message and toJson and runs it as a script on the page. toJson
 * turns maps, collections and other objects into JSON recursively, so callers may pass plain
 * Kotlin values. The message is serialized once and then quoted, so the page receives a JSON text
 * that it must parse. A null web view makes every call a silent no-op.
 */
package com.arcsoft.closeli.h5.webview

import android.os.Looper
import android.webkit.WebView
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The app's replies and pushes to an H5 page: each call sends the page one message
 * `{"method": name, "callbackId": id, "data": {...}}` through [JS_RECEIVER] on the main thread.
 * [callbackId] is the id of the page's request that the reply answers; null for what the app
 * pushes on its own (camera events).
 */
class ProtocolMethods(private val webView: WebView?, private val callbackId: String?) {

    fun getOSVoiceList(data: Map<String, Any?>) = send("getOSVoiceList", data)
    fun startRecording(result: String) = send("startRecording", mapOf("result" to result))
    fun endRecording(data: Map<String, Any?>) = send("endRecording", data)
    fun changeVoice(result: String) = send("changeVoice", mapOf("result" to result))
    fun deleteRecording(result: String) = send("deleteRecording", mapOf("result" to result))
    fun renameRecording(result: String) = send("renameRecording", mapOf("result" to result))
    fun saveRecording(result: String) = send("saveRecording", mapOf("result" to result))
    fun saveUserFile(result: String) = send("saveUserFile", mapOf("result" to result))
    /**
     * The page receives this reply under "dvWeakUpStatus", not under this function's name; the
     * same holds for getNetworkDetection, sdCardFormat, cameraScanWifiList and
     * get4gCardSwitchResult.
     */
    fun getDvWeakUpStatus(status: String) = send("dvWeakUpStatus", mapOf("status" to status))
    fun updateService() = send("updateService", emptyMap<String, Any?>())
    fun isSupportWXOfficeAccount(isSupport: Boolean) =
        send("isSupportWXOfficeAccount", mapOf("isSupport" to isSupport))
    fun getNetworkDetection(result: Any?) = send("networkDetection", mapOf("result" to result))
    fun getCurrentSetting(result: String, setting: String?) =
        send("getCurrentSetting", mapOf("result" to result, "setting" to setting))
    fun canSetting(canSetting: Boolean) = send("canSetting", mapOf("canSetting" to canSetting))
    fun getCameraIP(result: Any?) = send("getCameraIP", mapOf("result" to result))
    fun getOnLine(online: Boolean, result: String) =
        send("getOnLine", mapOf("online" to online, "result" to result))
    fun getSleepOn(sleepOn: Boolean, result: String) =
        send("getSleepOn", mapOf("sleepOn" to sleepOn, "result" to result))
    fun getPower(powerInfo: Any?) = send("getPower", mapOf("power" to powerInfo))
    fun lensCalibration(result: String) = send("lensCalibration", mapOf("result" to result))
    fun sdCardInfo(result: String, status: Any?, format: String, otherDocumentsFlag: String, storageStatus: String) =
        send(
            "sdCardInfo", mapOf(
                "result" to result, "status" to status, "format" to format,
                "otherDocumentsFlag" to otherDocumentsFlag, "storageStatus" to storageStatus
            )
        )
    /**
     * The keys go out in lower case ("freesize", "totalsize", "iswriting"), unlike the parameter
     * names.
     */
    fun sdCardStatus(result: String, freeSize: String, totalSize: String, isWriting: Any?) =
        send(
            "sdCardStatus",
            mapOf("result" to result, "freesize" to freeSize, "totalsize" to totalSize, "iswriting" to isWriting)
        )
    fun sdCardFormat(result: String) = send("sdCard_Format", mapOf("result" to result))
    fun cameraScanWifiList(wifiList: List<Map<String, String>>, result: String) =
        send("getWifiList", mapOf("wifiList" to wifiList, "result" to result))
    fun passThrough(result: String, content: String?) =
        send("passThrough", mapOf("result" to result, "content" to content))
    fun get4gCardSwitchResult(first: Any?, second: Any?, online: Boolean) =
        send("set4gCardSwitch", mapOf("first" to first, "second" to second, "online" to online))
    fun getTimezoneOffset(list: Any?) = send("getTimezoneOffset", mapOf("list" to list))
    fun getWakeList(result: String, list: JSONArray?) =
        send("getWakeList", mapOf("result" to result, "list" to list))
    fun playProgramme(result: String) = send("playProgramme", mapOf("result" to result))

    /** The answer of a presenter of the page ([json], a JSON text) to this message. */
    fun answer(method: String, json: String) = send(method, JSONObject(json))

    /** The message as the page receives it; also what [send] hands to the web view. */
    fun message(method: String, data: Any?): JSONObject = JSONObject().apply {
        put("method", method)
        // JSONObject.NULL keeps the key with a JSON null, because putting a bare null would remove
        // the key from the object.
        put("callbackId", callbackId ?: JSONObject.NULL)
        put("data", toJson(data))
    }

    private fun send(method: String, data: Any?) {
        // Without a web view, the reply is dropped and nothing reaches the page.
        val view = webView ?: return
        // With id "7", getPower(null) runs window.CLJSBridge &&
        // CLJSBridge.handleMessageFromApp("{\"method\":\"getPower\",\"callbackId\":\"7\",\"data\":{\"power\":null}}").
        // The && calls the receiver only when the page has defined CLJSBridge.
        val script = "$JS_RECEIVER(${JSONObject.quote(message(method, data).toString())})"
        // evaluateJavascript has to run on the main thread, so a call from any other thread is
        // posted to the view's queue instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.evaluateJavascript(script, null)
        } else {
            view.post { view.evaluateJavascript(script, null) }
        }
    }

    /**
     * JSON values pass through unchanged. Map keys become strings through toString, and map values
     * and collection items are converted recursively. Any other object is serialized by Gson and
     * parsed back into a JSONObject, a JSONArray or a plain value.
     */
    private fun toJson(value: Any?): Any = when (value) {
        // A null becomes JSONObject.NULL, so getCurrentSetting("0", null) still sends "setting":
        // null rather than leaving the key out.
        null -> JSONObject.NULL
        is JSONObject, is JSONArray, is String, is Number, is Boolean -> value
        is Map<*, *> -> JSONObject().also { o -> value.forEach { (k, v) -> o.put(k.toString(), toJson(v)) } }
        is Collection<*> -> JSONArray().also { a -> value.forEach { a.put(toJson(it)) } }
        else -> JSONTokener(Gson().toJson(value)).nextValue()
    }

    companion object {
        /** The page's function that receives the app's messages (a JSON text). */
        const val JS_RECEIVER = "window.CLJSBridge && CLJSBridge.handleMessageFromApp"
    }
}
