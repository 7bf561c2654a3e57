/*
 * Wraps the callback-based relay IP update of DeviceManager in a suspend function that resumes
 * with true only when the callback delivers the integer 0.
 */
package com.arcsoft.privarex.dhmain

import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clsdk.common.Logger2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 更新转发网关
 * @return 结果码为0时返回true。
 */
private suspend fun updateRelayIpRequest(): Boolean {
    return suspendCoroutine { continuation ->
        Logger2.info("DeviceListViewModel", "DeviceListViewModel#updateRelayIp- start once")
        DeviceManager.getInstance().updateRelayIp(object : CLCallback {
            override fun onResponse(result: Any?) {
                // A null result or any non-zero code yields false, and a result that is not an Int
                // throws ClassCastException here.
                val res = result as Int?
                Logger2.info("DeviceListViewModel", "DeviceListViewModel#updateRelayIp- result=$res")
                continuation.resume(res != null && res == 0)
            }
        })
    }
}
