/*
 * Caps the measured height by giving RecyclerView an AT_MOST spec no larger than maxHeight, so it
 * measures its items within that cap.
 */
package com.arcsoft.privarex.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView no taller than maxHeight (pixels, 0 for no limit); longer lists scroll. */
class MaxHeightRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var maxHeight = 0

    fun setMaxHeight(height: Int) {
        maxHeight = height
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Example: maxHeight 600 under an exact 800 gives at most 600, and UNSPECIFIED also gives
        // at most 600. A maxHeight of 0 passes the parent's spec unchanged.
        val limit = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) maxHeight else minOf(maxHeight, MeasureSpec.getSize(heightSpec))
        val spec = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST) else heightSpec
        super.onMeasure(widthSpec, spec)
    }
}
