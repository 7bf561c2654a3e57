package com.arcsoft.privarex.dhmain.viewholder

import ga.e_2
import ja.b_2

/**
 * Footer的Empty实现.
 *
 * @property height 高度，像素单位
 */
class FooterEmptyViewBinder(val height: Int): Footer, b_2 {

    companion object {
        private const val TAG = "FooterEmpty"
    }

    /**
     * All instances compare equal, whatever their height.
     */
    override fun equals(other: Any?): Boolean {
        return other is FooterEmptyViewBinder
    }

    override fun hashCode(): Int {
        return height
    }

    override fun onBind(vh: e_2.a_2) {
        // Does nothing when the item view has no layout params yet.
        vh.itemView.layoutParams?.height = height
    }
}
