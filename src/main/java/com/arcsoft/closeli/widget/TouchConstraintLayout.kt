package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/** The root of an album item page (its bindings name it); its pages use it as a ConstraintLayout. */
class TouchConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var listener: ((MotionEvent) -> Boolean)? = null

    /** Touches that no child takes go to listener (the video event page hands them to its player). */
    fun registerListener(listener: (MotionEvent) -> Boolean) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = listener?.invoke(event) ?: super.onTouchEvent(event)
}
