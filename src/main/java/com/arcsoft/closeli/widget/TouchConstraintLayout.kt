package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The root of an album item page, the video event page and the time album page (their bindings
 * name it); its pages use it as a ConstraintLayout. Each touch that reaches it is first shown to
 * the registered listener (the last one registered), then dispatched as usual.
 */
class TouchConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var listener: ((MotionEvent) -> Unit)? = null

    fun registerListener(listener: (MotionEvent) -> Unit) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        listener?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }
}
