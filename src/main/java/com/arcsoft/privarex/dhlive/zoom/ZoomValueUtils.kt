package com.arcsoft.privarex.dhlive.zoom

import com.privarex.devicecomponents.CameraInfo

/** The zoom a player view of a camera shows its picture at. */
object ZoomValueUtils {
    /**
     * Live video shows the camera's current optical zoom; a recording was made at a zoom the app
     * doesn't know, so it gets none (0).
     */
    @JvmStatic
    fun getZoomValue(cameraInfo: CameraInfo?, isLive: Boolean): Int =
        if (isLive) cameraInfo?.opticalZoomValue ?: 0 else 0
}
