/*
 * Wraps a Kotlin function as a CLCallback and passes every response object straight through.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import com.v2.clhttpclient.api.interfaces.CLCallback

class FakeThreeChannelOpticalZoomCallback(private val callback: (o:Any?)->Unit) : CLCallback {
    override fun onResponse(o: Any?) {
        callback.invoke(o)
    }
}
