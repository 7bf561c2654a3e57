package com.arcsoft.privarex.dhlive.common

import com.arcsoft.privarex.ui.PreviewType

/**
 * A low-power gun-ball camera whose four lenses arrive in two streams (see CameraChannelConfigs.kt):
 * the main picture and the turning ball, and the two fixed lenses within them.
 */
enum class Merged4To2ChannelLPCCameraConfig(
    override val streamChannel: String,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
    override val supportPtz: Boolean,
    override val playerThumbnailType: PreviewType,
) : IMultiPlayerConfig {
    Channel720p("720p", "", 1, true, false, PreviewType.Normal),
    ChannelBall("ball", "_ball", 2, false, true, PreviewType.Normal),
    ChannelGun44("gun44", "_gun44", 3, false, false, PreviewType.Normal),
    ChannelGun33("gun33", "_gun33", 4, false, false, PreviewType.Normal),
}
