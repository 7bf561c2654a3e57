/*
 * Provides a blank footer list item whose row height is set to a fixed pixel value when bound.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.arcsoft.closeli.dhmain.viewholder.Footer

/**
 * Footer的Empty实现.
 *
 * @property height 高度，像素单位
 */
class FooterEmptyViewBinder(val height: Int): Footer, ItemBind {

    companion object {
        private const val TAG = "FooterEmpty"
    }

    /**
     * Every instance equals every other regardless of height, and hashCode is a constant to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is FooterEmptyViewBinder
    }

    override fun hashCode(): Int {
        return TAG.hashCode()
    }

    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        vh.itemView.layoutParams?.height = height
    }
}
