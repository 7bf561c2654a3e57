/*
 * Adapts a lambda to CLCallback, forwarding each response object to it unchanged.
 */
package com.arcsoft.privarex.dhmain

import com.v2.clhttpclient.api.interfaces.CLCallback

/**
 * 校验分享码回调
 *
 */
class ShareCodeCallback(private val callback: (Any?) -> Unit) : CLCallback {

    override fun onResponse(cmd: Any?) = callback.invoke(cmd)
}
