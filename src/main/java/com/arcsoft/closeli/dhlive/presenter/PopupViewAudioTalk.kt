package com.arcsoft.closeli.dhlive.presenter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.SystemUtils

/**
 * The "talking" sign shown over the player while the push-to-talk button is held (half-duplex
 * talk). It takes no touches, so the held button keeps its gesture.
 */
class PopupViewAudioTalk(private val context: Context) {

    private val popup: PopupWindow by lazy {
        val label = TextView(context).apply {
            setText(R.string.doorbell_call_talking)
            setTextColor(0xFFFFFFFF.toInt())
            textSize = 14f
            gravity = Gravity.CENTER
            val pad = SystemUtils.dp2px(context, 16f)
            setPadding(pad, pad / 2, pad, pad / 2)
            background = GradientDrawable().apply {
                setColor(0xB3000000.toInt())
                cornerRadius = SystemUtils.dp2px(context, 8f).toFloat()
            }
        }
        PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isTouchable = false
            isOutsideTouchable = false
        }
    }

    val isShowing: Boolean get() = popup.isShowing

    /** Shows the sign in the middle of [anchor]; once shown it stays until [dismiss]. */
    fun showAsCenter(anchor: View) {
        if (popup.isShowing || anchor.windowToken == null) return
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }
}
