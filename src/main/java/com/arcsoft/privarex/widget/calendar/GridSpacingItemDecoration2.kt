package com.arcsoft.privarex.widget.calendar

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid: each column gets the same share of the horizontal gaps,
 * and rows after the first keep a gap above them.
 */
class GridSpacingItemDecoration2(
    private val layoutManager: GridLayoutManager,
    private val spacing: Int = 0,
    private val rowSpacing: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = layoutManager.spanCount
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
            outRect.top = rowSpacing
        }
    }
}
