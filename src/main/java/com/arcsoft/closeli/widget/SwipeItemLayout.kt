/*
 * Keeps an offset in pixels and lays the content child shifted left by it, with the menu children
 * lined up after the content's right edge, so sliding reveals them. scrollTo clamps the offset and
 * requests a new layout, which is where the move shows. OnSwipeItemTouchListener, attached to a
 * RecyclerView, finds the row under a down event and claims sideways drags. It moves the row with
 * the finger and, on release, snaps the row open or shut. It remembers the open row so the next
 * touch elsewhere closes it.
 */
package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A list row that slides sideways to show its menu: the first child is the content, the other
 * children are the menu, laid out to the content's right (end). The rows of a RecyclerView slide
 * through its OnSwipeItemTouchListener, which keeps at most one row open.
 */
class SwipeItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Sum of the measured widths of every child after the first. It is 0 before measuring or when
     * there is no menu, which keeps offset at 0.
     */
    private val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    /** How far the content is slid to the left, 0..menuWidth. */
    var offset: Int = 0
        private set

    val isOpen: Boolean get() = offset > 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (childCount == 0) return
        val content = getChildAt(0)
        // The content keeps its full width and only moves. For example, width 400 and offset 120
        // place it at -120..280.
        content.layout(-offset, 0, width - offset, content.measuredHeight)
        // The menus start at the content's right edge (280 in that example) and end at 400 when
        // the row is fully open.
        var x = width - offset
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            menu.layout(x, 0, x + menu.measuredWidth, height)
            x += menu.measuredWidth
        }
    }

    fun scrollTo(value: Int) {
        // Clamping stops drags at fully closed and fully open.
        offset = value.coerceIn(0, menuWidth)
        requestLayout()
    }

    fun open() = scrollTo(menuWidth)

    fun close() = scrollTo(0)

    /** Lets the rows of a RecyclerView slide; a touch elsewhere closes the open row. */
    class OnSwipeItemTouchListener(context: Context?) : RecyclerView.OnItemTouchListener {
        // Falls back to 8 px when no context is given.
        private val touchSlop = context?.let { ViewConfiguration.get(it).scaledTouchSlop } ?: 8
        private var openItem: SwipeItemLayout? = null
        private var touchItem: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var downOffset = 0
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    dragging = false
                    // Null when the touch lands on a gap or on a row that isn't a SwipeItemLayout.
                    // Later moves and ups are then ignored.
                    touchItem = findItem(rv.findChildViewUnder(e.x, e.y))
                    // The offset at touch down, so a drag on a row that is already open continues
                    // from its current position.
                    downOffset = touchItem?.offset ?: 0
                    val open = openItem
                    // A touch anywhere but the open row closes it and claims the gesture. The rest
                    // of the gesture goes to onTouchEvent, which doesn't drag because dragging is
                    // false.
                    if (open != null && open != touchItem) {
                        open.close()
                        openItem = null
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    // A drag is claimed only past the touch slop and only when it is more sideways
                    // than vertical, so scrolling the list still works.
                    if (touchItem != null && abs(dx) > touchSlop && abs(dx) > abs(e.y - downY)) {
                        dragging = true
                        // Keeps the RecyclerView's parent from taking the gesture away.
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val item = touchItem ?: return
            when (e.actionMasked) {
                // Moving the finger left increases the offset. For example, down at x 300 with
                // offset 0 and now at 240 gives scrollTo(60).
                MotionEvent.ACTION_MOVE -> if (dragging) item.scrollTo(downOffset - (e.x - downX).toInt())
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A row slid past half of its menu stays open.
                    if (dragging && item.offset * 2 > item.menuWidth) {
                        item.open()
                        openItem = item
                    } else {
                        // Also reached after a tap with no drag, so tapping a row closes it.
                        item.close()
                        if (openItem == item) openItem = null
                    }
                    dragging = false
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        private fun findItem(view: View?): SwipeItemLayout? {
            var v: View? = view
            while (v != null) {
                if (v is SwipeItemLayout) return v
                // Walks down through first children only, starting from the RecyclerView's direct
                // child. The row must be that child or reachable from it through first children.
                v = (v as? ViewGroup)?.let { if (it.childCount > 0) it.getChildAt(0) else null }
            }
            return null
        }
    }
}
