/*
 * Wraps a lambda as a CLCallback, so that each response object reaches it unchanged.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.v2.clhttpclient.api.interfaces.CLCallback

class OnTurnOnOffAutoTrackingCallback(
    private val callback: (obj: Any?) -> Unit
) : CLCallback {
    override fun onResponse(obj: Any?) {
        callback(obj)
    }
}
