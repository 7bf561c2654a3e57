/*
 * Bridges a lambda to CLCallback, forwarding each response result, which may be null, without
 * change.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.v2.clhttpclient.api.interfaces.CLCallback

class TemperHumiCallback(private val successBlock: ((result: Any?) -> Unit)) : CLCallback {
    override fun onResponse(result: Any?) {
        successBlock.invoke(result)
    }
}
