package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.arcsoft.closeli.R

/**
 * One recognised face on a device card: the face picture, marked "?" when the person is a
 * stranger (no name in the face library).
 */
class DeviceFaceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val faceIcon = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setImageResource(R.drawable.ico_face_defaultavatar)
    }
    private val strangerMark = TextView(context).apply {
        text = "?"
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(0x99000000.toInt())
        gravity = Gravity.CENTER
        visibility = GONE
    }

    init {
        addView(faceIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(strangerMark, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    var isStranger = false
        private set

    fun setIsStranger(stranger: Boolean) {
        isStranger = stranger
        strangerMark.visibility = if (stranger) VISIBLE else GONE
    }

    fun getFaceIconView(): ImageView = faceIcon
}
