/*
 * Adapts a lambda to CLCallback, forwarding each onResponse payload unchanged, even null.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.v2.clhttpclient.api.interfaces.CLCallback

class SaveAppSceneCallback(private val callback: (Any?) -> Unit) : CLCallback {
    override fun onResponse(o: Any?) {
        callback(o)
    }
}
