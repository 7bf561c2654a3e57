// Stand-in for BRV's folding of ItemExpand models: expandOrCollapse() on an item's holder puts the
// model's sublist into the list below it or takes it out, and tells the listener set with
// onExpandOrCollapse.
package com.drake.brv

import com.drake.brv.item.ItemExpand
import java.util.WeakHashMap

private val expandListeners = WeakHashMap<BindingAdapter, BindingAdapter.BindingViewHolder.(Boolean) -> Unit>()

/** [block] gets the new state (true: folded out) after each expandOrCollapse. */
fun BindingAdapter.onExpandOrCollapse(block: BindingAdapter.BindingViewHolder.(Boolean) -> Unit) {
    expandListeners[this] = block
}

/** Folds the holder's ItemExpand model out or in; returns the number of rows added or removed. */
fun BindingAdapter.BindingViewHolder.expandOrCollapse(): Int {
    val model = getModelOrNull<ItemExpand>() ?: return 0
    val sublist = model.itemSublist.orEmpty()
    val list = adapter.mutable
    val index = modelPosition
    if (index < 0 || index >= list.size) return 0
    if (model.itemExpand) {
        repeat(sublist.size) { list.removeAt(index + 1) }
        adapter.notifyItemRangeRemoved(layoutPosition + 1, sublist.size)
    } else {
        list.addAll(index + 1, sublist)
        adapter.notifyItemRangeInserted(layoutPosition + 1, sublist.size)
    }
    model.itemExpand = !model.itemExpand
    expandListeners[adapter]?.invoke(this, model.itemExpand)
    return sublist.size
}
