/*
 * Wraps a lambda as a CLCallback so that onResponse passes each response, even null, straight
 * through.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import com.v2.clhttpclient.api.interfaces.CLCallback

class NormalGunballUpdateOpticalZoomCallback(private val callback: (Any?) -> Unit): CLCallback{
    override fun onResponse(response: Any?) {
        callback(response)
    }
}
