/*
 * Bridges a lambda to CLCallback: each onResponse result is handed unchanged to callback, with no
 * filtering.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.v2.clhttpclient.api.interfaces.CLCallback

class DeleteTaskCallback2(val callback: (result: Any?) -> Unit) : CLCallback {
    override fun onResponse(result: Any?) {
        callback(result)
    }

}
