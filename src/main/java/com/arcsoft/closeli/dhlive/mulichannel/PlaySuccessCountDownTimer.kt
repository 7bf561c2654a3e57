package com.arcsoft.closeli.dhlive.mulichannel

import android.os.CountDownTimer

/**
 * The play time that a 4G camera's nearly used-up SIM quota allows, started on a play success
 * (MultiChannelPlayerController.onPlaySuccess); when it runs out, the dual-SIM dialog offers
 * another card or more data.
 */
internal class PlaySuccessCountDownTimer(
    duration: Long,
    private val controller: MultiChannelPlayerController
) : CountDownTimer(duration, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        controller.postMsg(MultiChannelPlayerController.HandlerMsg.MSG_DUAL_SIM_DIALOG)
    }
}
