package com.arcsoft.privarex.dhlive.common

/** A camera with one stream, the main one (see CameraChannelConfigs.kt). */
enum class SingleCameraConfig(
    override val streamChannel: String,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
) : IMultiPlayerConfig {
    Channel720p("720p", "", 1, true),
}
