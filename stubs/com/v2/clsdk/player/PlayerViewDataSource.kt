// Part of the stand-in for the player SDK's view (CLXPlayerView): what the view reads from its
// host, as properties (CLXPlayerView.InnerDataSource).
package com.v2.clsdk.player

import com.privarex.devicecomponents.CameraInfo

interface PlayerViewDataSource {
    val cameraInfo: CameraInfo?
    val timelineFiles: IntArray
    val countPerTimeUnit: Int
}
