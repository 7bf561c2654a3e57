package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.view.View
import android.view.animation.Animation

/**
 * Shows the controller bar (and the header, unless the purchase overlay covers the landscape
 * player) when the fade-in starts.
 */
class FadeInAnimListener(private val activity: MessageDetailActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        val binding = activity.viewBinding
        binding.clpv.visibility = View.VISIBLE
        if (!(activity.isLand && binding.servicePurchase.visibility == View.VISIBLE)) {
            binding.liveHeader.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}

/** Takes the controller bar, and in landscape the header, off the screen when the fade-out ends. */
class FadeOutAnimListener(private val activity: MessageDetailActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        val binding = activity.viewBinding
        binding.clpv.visibility = View.GONE
        if (activity.isLand) {
            binding.liveHeader.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
