/*
 * Adapts a Kotlin lambda to CLCallback, passing every response result, null included, straight to
 * callback.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.v2.clhttpclient.api.interfaces.CLCallback

class DeleteTaskCallback1(val callback: (result: Any?) -> Unit) : CLCallback {
    override fun onResponse(result: Any?) {
        callback(result)
    }

}
