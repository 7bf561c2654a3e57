package com.arcsoft.closeli.purchase

import com.arcsoft.closeli.Privarex
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clsdk.common.Logger2

/**
 * Wakes a doorbell (or another low-power camera) through the cloud; the callback gets the
 * cloud's BellWakeUpResult (with the relay server the camera answers through), or null.
 */
class DoorbellWakeupTask(
    private val srcId: String,
    private val channelNo: Int,
    private val callback: CLCallback?,
    private val type: Int
) {
    fun start() {
        Logger2.log(TAG, "DoorbellWakeupTask#start- srcId=$srcId, channelNo=$channelNo, type=$type")
        Privarex.getInstance().bellWakeUp(srcId, channelNo, type) { result -> callback?.onResponse(result) }
    }

    companion object {
        private const val TAG = "DoorbellWakeupTask"
    }
}
