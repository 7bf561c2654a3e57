/*
 * Wraps a lambda as CLCallback and passes every onResponse payload straight through.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.v2.clhttpclient.api.interfaces.CLCallback

class SaveThermalImagingColorCallback(private val callback: (Any?) -> Unit) : CLCallback {
    override fun onResponse(o: Any?) {
        callback(o)
    }
}
