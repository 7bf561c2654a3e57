/*
 * Wraps a lambda as a CLCallback, passing every response object through unchanged.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.v2.clhttpclient.api.interfaces.CLCallback

class OnChangeForcusCallback(
    private val callback: (result: Any?) -> Unit
) : CLCallback {
    override fun onResponse(obj: Any?) {
        callback(obj)
    }
}
