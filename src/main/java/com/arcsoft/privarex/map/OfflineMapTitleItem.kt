/*
 * Wraps one title string as an AdapterItem for offline map lists, bound through a BindingAdapter
 * view holder.
 */
package com.arcsoft.privarex.map

import bindingadapter.BindingAdapter
import adapteritem.AdapterItem

class OfflineMapTitleItem(val title: String): AdapterItem {
    companion object{
        private const val TAG="OfflineMapCityItem"
    }

    override fun onBind(holder: BindingAdapter.ViewHolder) {
        TODO("Not yet implemented")
    }
}
