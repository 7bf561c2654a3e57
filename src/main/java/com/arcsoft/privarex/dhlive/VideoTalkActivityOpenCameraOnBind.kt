package com.arcsoft.privarex.dhlive

/**
 * Delegates to openCamera, the same call openCameraOnSurface makes.
 */
internal fun VideoTalkActivity.openCameraOnBind() {
    openCamera()
}
