/*
 * Adapts a lambda to the CLCallback interface: onResponse passes the raw response, which may be
 * null, to it unchanged.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.v2.clhttpclient.api.interfaces.CLCallback

/**

 * 删除任务的回调监听

 * @property callback Function1<Any?, Unit>
 */
class LivePlayBackFragDeleteTaskCallback(
    private val callback: (Any?) -> Unit
) : CLCallback {
    override fun onResponse(response: Any?) {
        callback(response)
    }
}
