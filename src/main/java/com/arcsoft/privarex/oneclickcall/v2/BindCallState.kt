/*
 * Updates the portrait call controls of the one-click call screen to match a CallState. It first
 * hides every controller group, the full-screen button and the talk timer, and then each state
 * turns on only what it needs. PreAnswered changes no views and starts the talk on the activity
 * instead.
 */
package com.arcsoft.privarex.oneclickcall.v2

import android.view.View
import com.arcsoft.privarex.R
import com.arcsoft.privarex.call.CallState
import com.arcsoft.closeli.databinding.ActivityOneClickCallBinding
import com.arcsoft.closeli.oneclickcall.v2.OneClickCallActivity
import com.arcsoft.closeli.utils.ex.startAnimDrawable
import com.blankj.utilcode.util.ToastUtils
import com.v2.clsdk.common.Logger

internal suspend fun bindCallState(
    binding: ActivityOneClickCallBinding,
    activity: OneClickCallActivity,
    state: CallState
) {
    Logger.log("OneClickCallActivity", "OneClickCallActivity#bindData- state=$state")
    // Hiding all five views first means a state change never leaves the previous state's
    // controller visible. Each branch below only has to switch views on.
    binding.includePortrait.buttonControllerWaiting.visibility = View.GONE
    binding.includePortrait.buttonControllerConnecting.visibility = View.GONE
    binding.includePortrait.buttonControllerTalking.visibility = View.GONE
    binding.includePortrait.ivFullScreen.visibility = View.GONE
    binding.includePortrait.tvTalkingTime.visibility = View.GONE
    when (state) {
        // Loading and Waiting differ only in the wave view's cover. Loading shows the cover and
        // Waiting hides it, while both enable the answer button and its label.
        CallState.Loading -> {
            binding.includePortrait.buttonControllerWaiting.visibility = View.VISIBLE
            binding.includePortrait.btAnswer.isEnabled = true
            binding.includePortrait.tvAnswer.isEnabled = true
            binding.includePortrait.groupCover.visibility = View.VISIBLE
            binding.includePortrait.waterWaveView.showCover()
        }

        CallState.Waiting -> {
            binding.includePortrait.buttonControllerWaiting.visibility = View.VISIBLE
            binding.includePortrait.btAnswer.isEnabled = true
            binding.includePortrait.tvAnswer.isEnabled = true
            binding.includePortrait.groupCover.visibility = View.VISIBLE
            binding.includePortrait.waterWaveView.hideCover()
        }

        // After the hide step above, this state leaves every controller group hidden. It only
        // calls startTalk, which is how an earlier preAnswer request turns into a talk.
        CallState.PreAnswered -> {
            activity.startTalk()
        }

        // groupCover is not touched here, so it keeps whatever visibility the previous state gave
        // it.
        CallState.Connecting -> {
            binding.includePortrait.buttonControllerConnecting.visibility = View.VISIBLE
            binding.includePortrait.waterWaveView.visibility = View.VISIBLE
        }

        CallState.Talking -> {
            // Talking is the only state that removes the cover and shows the full-screen button
            // and the elapsed talk time.
            ToastUtils.showShort(R.string.doorbell_call_connected_toast)
            binding.includePortrait.buttonControllerTalking.visibility = View.VISIBLE
            binding.includePortrait.btTalking.startAnimDrawable()
            binding.includePortrait.groupCover.visibility = View.GONE
            binding.includePortrait.ivFullScreen.visibility = View.VISIBLE
            binding.includePortrait.tvTalkingTime.visibility = View.VISIBLE
        }
    }
}
