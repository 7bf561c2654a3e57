/*
 * Lets a Kotlin lambda act as a CLCallback and hands it each response object unchanged.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.v2.clhttpclient.api.interfaces.CLCallback

internal class DualSimDialogCallback(
    private val callback: (Any?) -> Unit,
) : CLCallback {
    override fun onResponse(o: Any?) { callback(o) }
}
