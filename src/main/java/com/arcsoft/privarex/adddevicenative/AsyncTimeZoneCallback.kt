/*
 * Adapts the CLCallback interface to a lambda, passing each response result through unchanged.
 */
package com.arcsoft.privarex.adddevicenative

import com.v2.clhttpclient.api.interfaces.CLCallback

class AsyncTimeZoneCallback(
    private val callback: (Any?) -> Unit,
) : CLCallback {

    override fun onResponse(result: Any?) {
        callback(result)
    }
}
