/*
 * Adapts a Kotlin lambda to the CLCallback interface, passing each response on unchanged, null
 * included.
 */
package com.arcsoft.privarex.dhlive

import com.v2.clhttpclient.api.interfaces.CLCallback

class VideoTalkActivityInitPlayerCallback(val callback: (Any?) -> Unit) : CLCallback {
    override fun onResponse(response: Any?) {
        callback(response)
    }

}
