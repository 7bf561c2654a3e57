package com.arcsoft.closeli.dhlive.mulichannel

import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder

/**
 * What the status covers over the multi-channel players do when tapped: a failed playback plays
 * the recording again, an unused player plays live or the recording it showed, a sleeping device
 * is woken.
 */
internal class StatusViewBinderListener(
    private val controller: MultiChannelPlayerController
) : DeviceStatusCommonViewBinder.OnBinderClickListener {
    override fun onRetryPlayBack() {
        controller.postMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_TIMELINE, 0)
    }

    override fun onUnUsedClick() {
        if (controller.isLive()) {
            controller.postMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_LIVE)
        } else {
            controller.postMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_TIMELINE, 1)
        }
    }

    override fun onWakeUpCamera() {
        controller.postMsg(MultiChannelPlayerController.HandlerMsg.MSG_START_PLAY_LIVE_DATA)
    }
}
