package com.arcsoft.privarex.dhlive.common

import com.arcsoft.privarex.ui.PreviewType
import com.v2.clsdk.player.ChannelName
import com.v2.clsdk.player.VideoOrientationConstants

/**
 * One player channel of a camera's live view: the entries of the config enums that
 * [MultiPlayerConfig] hands out. Says which stream of the device the channel plays, under which
 * key its thumbnail is kept and what its player offers. `name` is the enum entry's own name.
 */
interface IMultiPlayerConfig {
    val name: String

    /** The stream of the device that this channel plays; the key of its settings profile. */
    val streamChannel: String

    /** The stream that the player and the command session ask the device for. */
    val channelName: ChannelName get() = ChannelName.CHANNELNAME_NULL

    /** Appended to the camera's srcId, the cache key of this channel's thumbnail. */
    val thumbKey: String

    /** The place of this channel's thumbnail on the device card. */
    val thumbnailSort: Int

    val playerThumbnailType: PreviewType get() = PreviewType.Normal

    /** The main channel: its sound plays, its player is the one shown first. */
    val isMain: Boolean

    val supportPtz: Boolean get() = false

    val supportOpticalZoom: Boolean get() = false

    val supportBinocularZoom: Boolean get() = false

    val supportPicFocus: Boolean get() = false

    val canStatusLayoutClick: Boolean get() = false

    /** One of [VideoOrientationConstants]. */
    val videoOrientation: Int get() = VideoOrientationConstants.DEFAULT_ORIENTATION

    /** Added to a screenshot's file name for this channel's picture ("a.jpg" gives "a_<suffix>.jpg"). */
    val screenShotSuffix: String get() = streamChannel

    /** The channel's id as events name it (their channelId): its stream. */
    val channelID: String get() = streamChannel
}
