/*
 * Adapts a lambda to CLCallback, passing each response through an unchecked cast to T.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.v2.clhttpclient.api.interfaces.CLCallback

class SimCardTrafficCallback<T>(private val callback: (T) -> Unit): CLCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        callback.invoke(response as T)
    }
}
