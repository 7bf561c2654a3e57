package com.arcsoft.privarex.dhlive

import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import app.devicemodel.CameraCapabilityUtils

/**
 * Supplies player settings from cameraInfo. The request id is always null.
 */
class VideoTalkActivityInitPlayerDataSource(private val cameraInfo: CameraInfo) :
    CLXPlayerViewInnerDataSource {
    override fun getReqId(): String? = null

    /**
     * Zoom comes from the camera capability lookup, called with the flag true.
     */
    override fun getZoomValue(): Int = CameraCapabilityUtils.zoomValueOf(cameraInfo, true)
}
