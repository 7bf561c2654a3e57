/*
 * Adapts a lambda to CLCallback by passing each response, possibly null, straight to it.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.v2.clhttpclient.api.interfaces.CLCallback

class PicFocusSeekCallback(val callback : (Any?) -> Unit) : CLCallback {
    override fun onResponse(response: Any?) {
        callback(response)
    }
}
