/*
 * Marks a list item that binds its own offline-map row.
 */
package com.arcsoft.privarex.map.viewholder

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

interface IOfflineMapItem : ItemBind {
    override fun onBind(holder: BindingAdapter.BindingViewHolder)
}
