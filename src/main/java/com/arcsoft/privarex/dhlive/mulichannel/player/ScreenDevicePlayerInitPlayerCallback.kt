/*
 * Turns a lambda into a CLCallback; each response, possibly null, is forwarded to it unchanged.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import com.v2.clhttpclient.api.interfaces.CLCallback

class ScreenDevicePlayerInitPlayerCallback(
    private val callback: (Any?) -> Unit,
) : CLCallback {
    override fun onResponse(response: Any?) {
        callback(response)
    }

}
