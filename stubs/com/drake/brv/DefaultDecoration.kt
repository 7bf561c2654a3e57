// Stand-in for BRV's com.drake.brv.DefaultDecoration: the item divider that RecyclerView.divider
// adds, as a gap of a given size or a drawable, between items (or around them in a grid).
package com.drake.brv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation

class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    var orientation = DividerOrientation.HORIZONTAL
    /** A divider before the first item too. */
    var startVisible = false
    /** A divider after the last item too. */
    var endVisible = false
    /** In a grid, dividers along the outer edges too. */
    var includeVisible = false
    private var size = 1
    private var drawable: Drawable? = null
    private var enabled: (BindingAdapter.BindingViewHolder.() -> Boolean)? = null

    /** The divider's thickness, in px, or in dp when [dp] is true. */
    fun setDivider(width: Int = 1, dp: Boolean = false) {
        size = if (dp) (width * context.resources.displayMetrics.density + 0.5f).toInt() else width
    }

    fun setDrawable(@DrawableRes drawableRes: Int) {
        drawable = ContextCompat.getDrawable(context, drawableRes)?.also {
            if (it.intrinsicHeight > 0) size = it.intrinsicHeight
        }
    }

    /** Draws the divider in a plain colour. */
    fun setColor(@ColorInt color: Int) {
        drawable = ColorDrawable(color)
    }

    /** Draws the divider only under the items for which [block] returns true. */
    fun onEnabled(block: BindingAdapter.BindingViewHolder.() -> Boolean) {
        enabled = block
    }

    private fun isEnabled(parent: RecyclerView, view: View): Boolean {
        val block = enabled ?: return true
        val holder = parent.getChildViewHolder(view) as? BindingAdapter.BindingViewHolder ?: return true
        return holder.block()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!isEnabled(parent, view)) return
        val position = parent.getChildAdapterPosition(view)
        val last = position == (parent.adapter?.itemCount ?: 0) - 1
        val before = if (startVisible && position == 0) size else 0
        val after = if (last && !endVisible) 0 else size
        when (orientation) {
            DividerOrientation.HORIZONTAL -> outRect.set(0, before, 0, after)
            DividerOrientation.VERTICAL -> outRect.set(before, 0, after, 0)
            DividerOrientation.GRID -> {
                val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
                val column = if (position < 0) 0 else position % spanCount
                outRect.left = column * size / spanCount
                outRect.right = size - (column + 1) * size / spanCount
                outRect.bottom = size
                if (includeVisible) {
                    outRect.left = size - column * size / spanCount
                    outRect.right = (column + 1) * size / spanCount
                    if (position < spanCount) outRect.top = size
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!isEnabled(parent, child)) continue
            if (orientation == DividerOrientation.VERTICAL) {
                divider.setBounds(child.right, child.top, child.right + size, child.bottom)
            } else {
                divider.setBounds(child.left, child.bottom, child.right, child.bottom + size)
            }
            divider.draw(canvas)
        }
    }
}
