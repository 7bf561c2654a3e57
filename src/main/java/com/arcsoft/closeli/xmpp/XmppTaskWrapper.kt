package com.arcsoft.closeli.xmpp

import android.os.Handler
import android.os.Looper
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.IXmppResponse
import com.v3.clsdk.model.XmppRequest
import cpu.CpuManager

/**
 * Sends one message to a camera through its command session, off the main thread, and hands the
 * camera's answer (null when none came) to the callback on the main thread.
 */
class XmppTaskWrapper(
    private val cameraInfo: CameraInfo,
    private val request: XmppRequest,
    private val callback: ((deviceId: String?, request: XmppRequest, result: IXmppResponse?) -> Unit)?
) {

    fun execute() {
        CpuManager.getInstance().execute {
            val srcId = cameraInfo.srcId
            val result = CLXDeviceSession(cameraInfo).cmdSession
                .sendMessageTo(srcId, request.request, request.subRequest, request.content)
            Logger2.log(TAG, "XmppTaskWrapper#execute- srcId=$srcId, request=${request.request}/${request.subRequest}, code=${result?.code}")
            callback?.let { then ->
                Handler(Looper.getMainLooper()).post { then(srcId, request, result) }
            }
        }
    }

    companion object {
        private const val TAG = "XmppTaskWrapper"
    }
}
