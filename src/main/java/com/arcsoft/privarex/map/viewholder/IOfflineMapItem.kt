package com.arcsoft.privarex.map.viewholder

import bindingadapter.BindingAdapter
import adapteritem.AdapterItem

/**
 * Each offline map list item binds its own data to the given ViewHolder.
 */
interface IOfflineMapItem : AdapterItem {
    override fun onBind(holder: BindingAdapter.ViewHolder)
}
