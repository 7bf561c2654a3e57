package com.arcsoft.closeli.adapter.page

import android.view.View

/** One page of a ViewPagerHolderAdapter: its view, filled with the item at a position. */
interface IViewHolder<T> {
    fun getRootView(): View

    fun onBind(pos: Int, data: T)
}
