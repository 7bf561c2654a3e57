package com.arcsoft.privarex.dhlive

/**
 * Delegates to openCamera, the same call openCameraOnBind makes.
 */
internal fun VideoTalkActivity.openCameraOnSurface() {
    openCamera()
}
