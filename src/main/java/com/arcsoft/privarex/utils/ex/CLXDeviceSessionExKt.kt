/*
 * Returns busyStream when isMotion is true and cmdSession otherwise, both as CameraCore.
 */
package com.arcsoft.privarex.utils.ex

import app.camera.CameraCore
import com.privarex.devicecomponents.model.CLXDeviceSession

fun CLXDeviceSession.getSession(isMotion: Boolean): CameraCore {
    return if (isMotion) {
        busyStream
    } else {
        cmdSession
    }
}
