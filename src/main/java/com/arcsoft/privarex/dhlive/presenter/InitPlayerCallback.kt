/*
 * Forwards each player-init response object straight to the supplied lambda.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.v2.clhttpclient.api.interfaces.CLCallback

class InitPlayerCallback(
    private val callback: (result: Any?) -> Unit
) : CLCallback {
    override fun onResponse(obj: Any?) {
        callback(obj)
    }
}
