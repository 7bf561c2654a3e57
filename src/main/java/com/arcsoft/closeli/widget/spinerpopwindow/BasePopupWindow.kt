package com.arcsoft.closeli.widget.spinerpopwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow

/**
 * The base of the app's bottom popups: a full-window layer over the activity that closes on a tap
 * outside or on back; showAsDropUpWithAnimate shows it at the bottom of the window and slides the
 * given view up from below.
 */
open class BasePopupWindow(activity: Activity?) : PopupWindow(activity) {

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAsDropUpWithAnimate(parent: View, animView: View?) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        animView?.startAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
            ).apply { duration = ANIM_DURATION }
        )
    }

    companion object {
        private const val ANIM_DURATION = 250L
    }
}
