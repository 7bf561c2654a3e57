/*
 * Adapts a Kotlin lambda to CLCallback, passing each onResponse value straight to it.
 */
package com.arcsoft.closeli.dhmain.viewholder

import com.v2.clhttpclient.api.interfaces.CLCallback

internal class SimCardCompanyCallback(private val callback: (o: Any?) -> Unit) : CLCallback {
    override fun onResponse(o: Any) = callback(o)
}
