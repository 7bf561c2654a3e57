/*
 * Keeps the pager on its current page while swiping is off.
 */
package com.arcsoft.closeli.adapter.page

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem. */
class DisableScrollViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var disableScroll = false

    fun setDisableScroll(disable: Boolean) {
        disableScroll = disable
    }

    /**
     * When disabled, returns false without asking ViewPager, so a drag over a page is never taken
     * from the page's children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !disableScroll && super.onInterceptTouchEvent(ev)

    /**
     * When disabled, the touch is not consumed, so the parent may handle it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = !disableScroll && super.onTouchEvent(ev)
}
