package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The root of an album item page and of the time album page (their bindings name it); its pages
 * use it as a ConstraintLayout. Each touch that reaches it is first shown to the registered
 * listeners, then dispatched as usual.
 */
class TouchConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val listeners = mutableListOf<(MotionEvent) -> Unit>()

    fun registerListener(listener: (MotionEvent) -> Unit) {
        listeners.add(listener)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        listeners.forEach { it(ev) }
        return super.dispatchTouchEvent(ev)
    }
}
