/*
 * The channels of the multi-channel and gun-ball cameras (see MultiPlayerConfig): each entry names
 * the stream it plays, the key of its thumbnail (appended to the srcId; the main channel keeps the
 * srcId alone, as a single camera does), its place on the card and what its player offers.
 */
package com.arcsoft.privarex.dhlive.common

import com.arcsoft.privarex.ui.PreviewType
import com.v2.clsdk.player.ChannelName

/** A gun-ball camera: the fixed wide "gun" lens is the main picture, the "ball" turns (PTZ). */
enum class GunBallCameraConfig(
    override val streamChannel: String,
    override val channelName: ChannelName,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
    override val supportPtz: Boolean,
    override val playerThumbnailType: PreviewType,
) : IMultiPlayerConfig {
    Gun("720p", ChannelName.CHANNELNAME_NULL, "", 1, true, false, PreviewType.MergedGunBallFull),
    Ball("ball", ChannelName.CHANNELNAME_GUNBALL, "_ball", 2, false, true, PreviewType.MergedGunBallCenter),
}

/** A gun-ball camera whose two lenses arrive as one merged stream, shown as three pictures. */
enum class FakeThreeChannelCameraConfig(
    override val streamChannel: String,
    override val channelName: ChannelName,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
    override val supportPtz: Boolean,
    override val playerThumbnailType: PreviewType,
) : IMultiPlayerConfig {
    Gun("720p", ChannelName.CHANNELNAME_NULL, "", 1, true, false, PreviewType.FakeThreeChannelMain),
    Ball("ball", ChannelName.CHANNELNAME_GUNBALL, "_ball", 2, false, true, PreviewType.Normal),
}

/** Three cameras with a stream each; the first is the main one. */
enum class ThreeChannelCameraConfig(
    override val streamChannel: String,
    override val channelName: ChannelName,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
) : IMultiPlayerConfig {
    Channel1("720p", ChannelName.CHANNELNAME_NULL, "", 1, true),
    Channel2("ch2", ChannelName.CHANNELNAME_GUNBALL, "_ch2", 2, false),
    Channel3("ch3", ChannelName.CHANNELNAME_GUN33, "_ch3", 3, false);

    override val canStatusLayoutClick: Boolean get() = true
}

enum class FourChannelCameraConfig(
    override val streamChannel: String,
    override val channelName: ChannelName,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
) : IMultiPlayerConfig {
    Channel1("720p", ChannelName.CHANNELNAME_NULL, "", 1, true),
    Channel2("ch2", ChannelName.CHANNELNAME_GUNBALL, "_ch2", 2, false),
    Channel3("ch3", ChannelName.CHANNELNAME_GUN33, "_ch3", 3, false),
    Channel4("ch4", ChannelName.CHANNELNAME_GUN44, "_ch4", 4, false);

    override val canStatusLayoutClick: Boolean get() = true
}

enum class FiveChannelCameraConfig(
    override val streamChannel: String,
    override val channelName: ChannelName,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
) : IMultiPlayerConfig {
    Channel1("720p", ChannelName.CHANNELNAME_NULL, "", 1, true),
    Channel2("ch2", ChannelName.CHANNELNAME_GUNBALL, "_ch2", 2, false),
    Channel3("ch3", ChannelName.CHANNELNAME_GUN33, "_ch3", 3, false),
    Channel4("ch4", ChannelName.CHANNELNAME_GUN44, "_ch4", 4, false),
    Channel5("ch5", ChannelName.CHANNELNAME_GUN55, "_ch5", 5, false);

    override val canStatusLayoutClick: Boolean get() = true
}

/** Five cameras whose last two arrive merged in one stream. */
enum class MergedFiveChannelCameraConfig(
    override val streamChannel: String,
    override val channelName: ChannelName,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
    override val playerThumbnailType: PreviewType,
) : IMultiPlayerConfig {
    Channel1("720p", ChannelName.CHANNELNAME_NULL, "", 1, true, PreviewType.Normal),
    Channel2("ch2", ChannelName.CHANNELNAME_GUNBALL, "_ch2", 2, false, PreviewType.Normal),
    Channel3("ch3", ChannelName.CHANNELNAME_GUN33, "_ch3", 3, false, PreviewType.Normal),
    Channel45("ch45", ChannelName.CHANNELNAME_GUN44, "_ch45", 4, false, PreviewType.MergedThreeChannelSub);

    override val canStatusLayoutClick: Boolean get() = true
}

/** A main camera, a ball (PTZ) and a third lens merged into the main stream. */
enum class RealChannel3MergedCameraConfig(
    override val streamChannel: String,
    override val channelName: ChannelName,
    override val thumbKey: String,
    override val thumbnailSort: Int,
    override val isMain: Boolean,
    override val supportPtz: Boolean,
    override val supportOpticalZoom: Boolean,
    override val playerThumbnailType: PreviewType,
) : IMultiPlayerConfig {
    Channel720p("720p", ChannelName.CHANNELNAME_NULL, "", 1, true, false, false, PreviewType.MergedThreeChannelMain),
    ChannelBall("ball", ChannelName.CHANNELNAME_GUNBALL, "_ball", 2, false, true, true, PreviewType.Normal),
    ChannelGun33("gun33", ChannelName.CHANNELNAME_GUN33, "_gun33", 3, false, false, false, PreviewType.MergedThreeChannelSub),
}
