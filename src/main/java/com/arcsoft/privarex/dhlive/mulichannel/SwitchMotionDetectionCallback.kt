/*
 * Bridges CLCallback to a lambda, passing every response, null included, through without
 * conversion.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.v2.clhttpclient.api.interfaces.CLCallback

class SwitchMotionDetectionCallback(private val callback: (Any?) -> Unit) : CLCallback {
    override fun onResponse(response: Any?) {
        callback.invoke(response)
    }
}
