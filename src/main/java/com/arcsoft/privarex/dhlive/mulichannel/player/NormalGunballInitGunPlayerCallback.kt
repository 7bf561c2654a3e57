/*
 * Adapts a lambda to CLCallback, passing every onResponse value, null included, to it unchanged.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import com.v2.clhttpclient.api.interfaces.CLCallback

class NormalGunballInitGunPlayerCallback(private val callback: (Any?) -> Unit): CLCallback {
    override fun onResponse(response: Any?) {
        callback(response)
    }
}
