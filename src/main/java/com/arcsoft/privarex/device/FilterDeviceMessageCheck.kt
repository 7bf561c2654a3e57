/*
 * Parses the second element of a camera event triple, via its string form, as an IOTOperateWrapper
 * and reports whether deviceId contains that wrapper's mac as a substring.
 */
package com.arcsoft.privarex.device

import app.camera.CameraEventListener.CameraEvent
import com.privarex.devicebase.entity.IOTOperateWrapper
import com.v2.clhttpclient.utils.GsonUtils

/**
 * 判断消息内容解析出的mac是否包含在该deviceId中
 */
internal suspend fun filterDeviceMessageCheck(
    messageData: Triple<CameraEvent, Any?, Map<String, String>>,
    deviceId: String
): Boolean {
    return messageData.second?.let {
        val any = it
        // runCatching turns a parse exception into null, so a malformed payload, like a null one,
        // yields false.
        runCatching {
            GsonUtils.fromJson(
                any.toString(),
                IOTOperateWrapper::class.java
            )
        }.getOrNull()?.let { wrapper ->
            deviceId.contains(wrapper.mac)
        }
    } ?: false
}
