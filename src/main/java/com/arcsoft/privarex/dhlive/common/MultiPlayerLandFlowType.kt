/*
 * Lists the landscape layouts for multi-channel cameras. Both layouts accept exactly the three-
 * and four-channel families, so a five-channel camera matches neither.
 */
package com.arcsoft.privarex.dhlive.common

import app.devicemodel.isFourChannelCamera
import app.devicemodel.isFourChannelLpcCam
import app.devicemodel.isThreeChannelCamera
import app.devicemodel.isThreeChannelCameraVariant
import com.privarex.devicecomponents.CameraInfo

enum class MultiPlayerLandFlowType(
    val supportOnDevice: (cameraInfo: CameraInfo) -> Boolean
) {
    Grid(
        supportOnDevice = {
            it.isThreeChannelCamera ||
                    it.isThreeChannelCameraVariant ||
                    it.isFourChannelLpcCam || it.isFourChannelCamera
        }
    ),
    Single(
        supportOnDevice = {
            it.isThreeChannelCamera ||
                    it.isThreeChannelCameraVariant ||
                    it.isFourChannelLpcCam || it.isFourChannelCamera
        }
    ),
}
