/*
 * Maps each CallState onto the call screen's controls by hiding all three button controllers and
 * then showing and enabling the ones that match the state. Loading and Waiting share the waiting
 * controller but differ in whether quick reply is enabled and whether the wave view's cover is
 * shown. PreAnswered shows no controller and starts talking. Connecting and Talking each show
 * their own controller, and Talking also toasts, animates the talk button and hides the cover.
 */
package com.arcsoft.privarex.doorbell

import androidx.core.view.isVisible
import com.arcsoft.privarex.R
import com.arcsoft.privarex.call.CallState
import com.arcsoft.privarex.databinding.ActivityDoorbellCallBinding
import com.arcsoft.closeli.utils.ex.startAnimDrawable
import com.blankj.utilcode.util.ToastUtils
import com.v2.clsdk.common.Logger2

internal fun DoorbellCallActivity.handleCallState(state: CallState, binding: ActivityDoorbellCallBinding) {
    Logger2.log("DoorbellCallActivity", "DoorbellCallActivity#bindData- state=$state")
    binding.apply {
        // Resetting all controllers first leaves at most one visible after the when block, and
        // none for PreAnswered.
        buttonControllerWaiting.isVisible = false
        buttonControllerConnecting.isVisible = false
        buttonControllerTalking.isVisible = false
        when (state) {
            CallState.Loading -> {
                buttonControllerWaiting.isVisible = true
                // While loading, quick reply stays disabled but answering is already allowed.
                btQuickReplyWaiting.isEnabled = false
                tvQuickReplyWaiting.isEnabled = false
                btAnswer.isEnabled = true
                tvAnswer.isEnabled = true
                groupCover.isVisible = true
                waterWaveView.showCover()
            }

            CallState.Waiting -> {
                buttonControllerWaiting.isVisible = true
                btQuickReplyWaiting.isEnabled = true
                tvQuickReplyWaiting.isEnabled = true
                btAnswer.isEnabled = true
                tvAnswer.isEnabled = true
                groupCover.isVisible = true
                waterWaveView.hideCover()
            }

            CallState.PreAnswered -> {
                startTalk()
            }

            CallState.Connecting -> {
                buttonControllerConnecting.isVisible = true
                // Connecting leaves groupCover alone, so the cover stays as the previous state set
                // it.
                waterWaveView.isVisible = true
            }

            CallState.Talking -> {
                ToastUtils.showShort(R.string.doorbell_call_connected_toast)
                buttonControllerTalking.isVisible = true
                btTalking.startAnimDrawable()
                groupCover.isVisible = false
            }
        }
    }
}
