/*
 * Holds one camera's entry in a four-way split screen, with defaults for channel, thumbnail key
 * and video orientation.
 */
package com.arcsoft.privarex.dhmain2.multi

import com.v2.clsdk.player.ChannelName
import com.privarex.devicecomponents.CameraInfo

data class FourSplitScreenItem(
    val cameraInfo:CameraInfo,
    val channelName: ChannelName = ChannelName.CHANNELNAME_NULL,
    val thumbKey: String = "",
    val videoOrientation:Int = 0,

)
