/*
 * Switches the talk button and its label between the active and muted looks in both orientations.
 * It then posts a task that starts the buttons' animated drawables.
 */
package com.arcsoft.privarex.oneclickcall.v2

import com.arcsoft.privarex.R
import com.arcsoft.closeli.databinding.ActivityOneClickCallBinding
import com.arcsoft.closeli.utils.ex.startAnimDrawable

internal suspend fun bindTalkingState(
    binding: ActivityOneClickCallBinding,
    talking: Boolean
) {
    // In the active state the portrait button gets a background plus an animated image. In the
    // muted state it gets only a background image.
    if (talking) {
        binding.includePortrait.btTalking.setBackgroundResource(R.drawable.shape_doorbell_talking_bg)
        binding.includePortrait.btTalking.setImageResource(R.drawable.anim_doorbell_talking)
        binding.includePortrait.tvTalking.setText(R.string.doorbell_call_calling)

        binding.includeLand.btTalkingLand.setImageResource(R.drawable.anim_one_click_call_talking_land)
        binding.includeLand.tvTalkingLand.setText(R.string.doorbell_call_calling)
    } else {
        binding.includePortrait.btTalking.setBackgroundResource(R.mipmap.incoming_ico_mute)
        // Clearing the image leaves the portrait button with no foreground drawable while muted.
        binding.includePortrait.btTalking.setImageDrawable(null)
        binding.includePortrait.tvTalking.setText(R.string.doorbell_call_open_the_call)

        binding.includeLand.btTalkingLand.setImageResource(R.mipmap.incoming_ico_one_clicl_call_mute_land)
        binding.includeLand.tvTalkingLand.setText(R.string.doorbell_call_open_the_call)
    }
    // The animations are posted to run after this function returns, once the drawables set above
    // are in place on the views.
    binding.root.post {
        startTalkingAnimations(binding)
    }
}

private fun startTalkingAnimations(binding: ActivityOneClickCallBinding) {
    binding.includePortrait.btTalking.startAnimDrawable()
    binding.includeLand.btTalkingLand.startAnimDrawable()
}
