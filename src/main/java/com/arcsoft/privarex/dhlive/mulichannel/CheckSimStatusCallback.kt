/*
 * Adapts a Kotlin lambda to CLCallback, passing each response object, even null, straight through.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.v2.clhttpclient.api.interfaces.CLCallback

internal class CheckSimStatusCallback(
    private val callback: (Any?) -> Unit,
) : CLCallback {
    override fun onResponse(o: Any?) { callback(o) }
}
