/*
 * Lists the portrait layouts for arranging a multi-channel camera's players. Each layout gives a
 * four-slot flag array marking which slots use the big player. Each also gives a predicate telling
 * whether the layout applies to a given camera.
 */
package com.arcsoft.privarex.dhlive.common

import app.devicemodel.isFiveChannelCamera
import app.devicemodel.isFiveChannelCamera2
import app.devicemodel.isFourChannelCamera
import app.devicemodel.isFourChannelLpcCam
import app.devicemodel.isThreeChannelCamera
import app.devicemodel.isThreeChannelCameraVariant
import com.privarex.devicecomponents.CameraInfo

/**
 * `isBigPlayer` is indexed by slot, and every entry supplies exactly four values.
 */
enum class MultiPlayerFlowType(
    val isBigPlayer: BooleanArray,
    val supportOnDevice: (cameraInfo: CameraInfo) -> Boolean
) {
    /**
     * Every slot is big, and this is the only layout offered for all three-, four- and
     * five-channel families.
     */
    Linear(
        booleanArrayOf(true, true, true, true),
        supportOnDevice = {
            it.isThreeChannelCamera ||
                    it.isThreeChannelCameraVariant ||
                    it.isFourChannelLpcCam || it.isFourChannelCamera ||
                    it.isFiveChannelCamera || it.isFiveChannelCamera2
        }
    ),
    /**
     * Only the first and last slots are big, and four-channel cameras are excluded.
     */
    Mixed(
        booleanArrayOf(true, false, false, true),
        supportOnDevice = {
            it.isThreeChannelCamera ||
                    it.isThreeChannelCameraVariant ||
                    it.isFiveChannelCamera || it.isFiveChannelCamera2
        }
    ),
    /**
     * No slot is big, and five-channel cameras are excluded.
     */
    Grid(
        booleanArrayOf(false, false, false, false),
        supportOnDevice = {
            it.isThreeChannelCamera ||
                    it.isThreeChannelCameraVariant ||
                    it.isFourChannelLpcCam || it.isFourChannelCamera
        }
    )
}
