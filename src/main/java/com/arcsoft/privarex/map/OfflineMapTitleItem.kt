/*
 * Wraps one title string as an ItemBind for offline map lists, bound through a BindingAdapter
 * view holder.
 */
package com.arcsoft.privarex.map

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

class OfflineMapTitleItem(val title: String): ItemBind {
    companion object{
        private const val TAG="OfflineMapCityItem"
    }

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        TODO("Not yet implemented")
    }
}
