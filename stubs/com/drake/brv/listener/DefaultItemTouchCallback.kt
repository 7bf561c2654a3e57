// Stand-in for BRV's com.drake.brv.listener.DefaultItemTouchCallback: long-press drags an item
// whose model is an ItemDrag (in the directions it allows), moves the model in the adapter's list
// and tells onDrag which holders swapped.
package com.drake.brv.listener

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemDrag
import java.util.Collections

open class DefaultItemTouchCallback : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val drag = ((viewHolder as? BindingAdapter.BindingViewHolder)?.item as? ItemDrag)?.itemOrientationDrag ?: 0
        return makeMovementFlags(drag, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.adapter as? BindingAdapter ?: return false
        val from = source as? BindingAdapter.BindingViewHolder ?: return false
        val to = target as? BindingAdapter.BindingViewHolder ?: return false
        if (to.item !is ItemDrag) return false
        val models = adapter.mutable
        val start = from.modelPosition
        val end = to.modelPosition
        if (start !in models.indices || end !in models.indices) return false
        Collections.swap(models, start, end)
        adapter.notifyItemMoved(from.layoutPosition, to.layoutPosition)
        onDrag(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /** Called after the item of [source] took the place of [target]'s. */
    open fun onDrag(source: BindingAdapter.BindingViewHolder, target: BindingAdapter.BindingViewHolder) {}
}
