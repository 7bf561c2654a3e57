package com.arcsoft.closeli.purchase

import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult

/**
 * The callback of SaveSettingTask.saveSettingByPath that hands the cloud's EsdRequestResult (or
 * null when the answer is something else) to a block.
 */
class SaveSettingCallback(private val callback: (EsdRequestResult?) -> Unit) : CLCallback {
    override fun onResponse(response: Any?) {
        callback(response as? EsdRequestResult)
    }
}
