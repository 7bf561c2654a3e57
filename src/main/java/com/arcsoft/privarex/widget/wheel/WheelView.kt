package com.arcsoft.privarex.widget.wheel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import com.arcsoft.privarex.widget.wheel.adapter.AbstractWheelTextAdapter

/**
 * A wheel picker: it shows visibleItems rows of its adapter around the current item, which sits in
 * the middle row; dragging up or down by a row's height moves the current item by one, and each
 * change of it is told to the changing listeners (wheel, old value, new value).
 */
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var visibleItems = 5
    private val changingListeners = ArrayList<(WheelView, Int, Int) -> Unit>()
    private var touchY = 0f

    var viewAdapter: AbstractWheelTextAdapter? = null
        set(value) {
            field = value
            invalidateWheel(true)
        }

    var currentItem: Int = 0
        set(value) {
            val count = viewAdapter?.getItemsCount() ?: 0
            if (count == 0) return
            val item = value.coerceIn(0, count - 1)
            if (item != field) {
                val old = field
                field = item
                rebuild()
                changingListeners.toList().forEach { it(this, old, item) }
            }
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setVisibleItems(count: Int) {
        visibleItems = count
        rebuild()
    }

    fun addChangingListener(listener: (wheel: WheelView, oldValue: Int, newValue: Int) -> Unit) {
        changingListeners.add(listener)
    }

    /** Shows the adapter's rows again after its data changed; the current item stays in range. */
    fun invalidateWheel(clearCaches: Boolean) {
        if (clearCaches) removeAllViews()
        currentItem = currentItem
        rebuild()
    }

    private fun rebuild() {
        removeAllViews()
        val adapter = viewAdapter ?: return
        val count = adapter.getItemsCount()
        val half = visibleItems / 2
        for (row in -half..half) {
            val index = currentItem + row
            if (index in 0 until count) {
                addView(adapter.getItem(index, null, this).apply {
                    alpha = if (row == 0) 1f else 0.4f
                })
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchY = event.y
            MotionEvent.ACTION_MOVE -> {
                val rowHeight = getChildAt(0)?.height?.takeIf { it > 0 } ?: return true
                val rows = ((touchY - event.y) / rowHeight).toInt()
                if (rows != 0) {
                    touchY -= rows * rowHeight
                    currentItem += rows
                }
            }
        }
        return true
    }
}
