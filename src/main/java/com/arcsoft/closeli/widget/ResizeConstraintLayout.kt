package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Root of the account screens. When the soft keyboard takes a large part of the window the layout
 * shrinks; the listener is then told to hide what the keyboard would squeeze, and to show it again
 * once the layout grows back.
 */
class ResizeConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnResizeListener {
        fun hideAreaForSoftInput() {}

        fun showAreaWhenSoftInputHide() {}
    }

    private var listener: OnResizeListener? = null

    fun setOnResizeListener(listener: OnResizeListener?) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldh == 0 || w != oldw) return
        // A change of a quarter of the screen or more is the keyboard, not a layout pass.
        val threshold = resources.displayMetrics.heightPixels / 4
        if (oldh - h > threshold) {
            listener?.hideAreaForSoftInput()
        } else if (h - oldh > threshold) {
            listener?.showAreaWhenSoftInputHide()
        }
    }
}
