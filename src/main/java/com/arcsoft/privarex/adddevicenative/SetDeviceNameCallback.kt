/*
 * Turns a lambda into a CLCallback, forwarding every response result to it as received.
 */
package com.arcsoft.privarex.adddevicenative

import com.v2.clhttpclient.api.interfaces.CLCallback

class SetDeviceNameCallback(
    private val callback: (Any?) -> Unit,
) : CLCallback {

    override fun onResponse(result: Any?) {
        callback(result)
    }
}
