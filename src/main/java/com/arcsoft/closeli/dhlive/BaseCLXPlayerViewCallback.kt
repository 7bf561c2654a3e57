package com.arcsoft.closeli.dhlive

import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.player.CLXPlayerView

/**
 * The player view callback the live players start from: it holds the camera being played and
 * answers each view event with nothing, so that a player overrides only what it handles (the
 * retry, SD-card and recording questions of the view, or taps).
 */
abstract class BaseCLXPlayerViewCallback(protected val cameraInfo: CameraInfo) :
    CLXPlayerView.PlayerViewCallback {

    override fun onPTZRestoreDefault() {
    }

    override fun onPTZMove(cmd: Int, stop: Boolean) {
    }

    override fun onDoubleClick() {
    }

    override fun onClick() {
    }

    override fun onSoundClick() {
    }

    override fun onDisplayRefreshed(frameRate: Int, bitRate: Long) {
    }

    override fun onChannelItemClick(pos: Int, name: String?) {
    }
}
