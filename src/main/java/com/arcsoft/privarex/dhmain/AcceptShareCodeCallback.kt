/*
 * Adapts a CLCallback to a Kotlin lambda, forwarding each response unchanged, null included.
 */
package com.arcsoft.privarex.dhmain

import com.v2.clhttpclient.api.interfaces.CLCallback

/**
 * 实现AcceptShareCode回调，将响应原样交给 callback
 */
class AcceptShareCodeCallback(
    private val callback: (Any?) -> Unit
) : CLCallback {
    
    override fun onResponse(response: Any?) {
        callback(response)
    }
}
