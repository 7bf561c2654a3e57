package com.arcsoft.privarex.dhlive

import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.arcsoft.closeli.utils.ex.getPlayerZoomValue

/**
 * Supplies player settings from cameraInfo. The request id is always null.
 */
class VideoTalkActivityInitPlayerDataSource(private val cameraInfo: CameraInfo) :
    CLXPlayerViewInnerDataSource {
    override fun getReqId(): String? = null

    /**
     * Zoom comes from the camera's player zoom, called with the flag true (live).
     */
    override fun getZoomValue(): Int = cameraInfo.getPlayerZoomValue(true)
}
