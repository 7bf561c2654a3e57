/*
 * Wraps a CityEntity as a list item for the BRV binding adapter, which calls onBind with each
 * item's view holder.
 */
package com.arcsoft.privarex.map

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.privarex.map.offline.CityEntity

class OfflineMapCityItem(
    val cityEntity: CityEntity
) : ItemBind {
    companion object {
        private const val TAG = "OfflineMapCityItem"
    }

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        TODO("Not yet implemented")
    }
}
