/*
 * Wraps a lambda as a CLCallback so each response result is handed to it unchanged.
 */
package com.arcsoft.privarex.adddevicenative

import com.v2.clhttpclient.api.interfaces.CLCallback

class FishEyeSettingCallback(
    private val callback: (Any?) -> Unit,
) : CLCallback {

    override fun onResponse(result: Any?) {
        callback(result)
    }
}
