/*
 * Reads a debug configuration given as JSON in a Uri's "config" query parameter. It keeps the
 * parsed map in shared state and caches the JSON in encrypted preferences, so later calls without
 * the parameter reuse it.
 */
package com.arcsoft.privarex.utils

import android.net.Uri
import android.util.Log
import com.arcsoft.closeli.IPCamApplication
import com.google.gson.Gson
import com.arcsoft.closeli.utils.EncryptPreference

class DebugConfigHelper {

    companion object {
        val instance = DebugConfigHelper()

        const val TAG = "DebugConfigHelper"
        private const val KEY_DEBUG_CONFIG = ".DEBUG_CONFIG"

        /**
         * Holds the last map parsed successfully. parse() returns it unchanged when there is no
         * JSON or parsing throws.
         */
        var map: Map<String, String>? = null
    }

    private val sp: EncryptPreference by lazy {
        EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
    }

    private fun getCache(): String? {
        return sp.getString(KEY_DEBUG_CONFIG, null)
    }

    fun parse(data: Uri?): Map<String, String>? {
        Log.i(TAG, "scheme data: $data")
        val configJson = data?.getQueryParameter("config")
        val isConfigFromDataOfUri = configJson != null
        // A present parameter wins over the cache even when it is empty; in that case nothing is
        // parsed and the cache is not read.
        val json = if (isConfigFromDataOfUri) configJson else getCache()
        if (!json.isNullOrEmpty()) {
            try {
                Log.i(TAG, "config data: $json")
                map = Gson().fromJson(json, Map::class.java) as Map<String, String>?

                // cache config.
                if (isConfigFromDataOfUri) {
                    sp.putString(KEY_DEBUG_CONFIG, json)
                    sp.apply()
                }
            } catch (e: Exception) {
                e.message?.let { Log.e(TAG, it) }
            }
        }
        return map
    }
}
