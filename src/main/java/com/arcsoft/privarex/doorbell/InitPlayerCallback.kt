/*
 * Adapts a Kotlin lambda to CLCallback, passing each response's data to it unchanged and
 * discarding the lambda's result.
 */
package com.arcsoft.privarex.doorbell

import com.v2.clhttpclient.api.interfaces.CLCallback

class InitPlayerCallback(private val callback: (Any?) -> Any?) : CLCallback {
    override fun onResponse(data: Any?) {
        callback(data)
    }
}
