package com.arcsoft.privarex.map

import listadapter.BindingAdapter
import listitem.AdapterItem
import offlinemap.CityEntity

/**
 * Wraps one CityEntity as an item for the list adapter.
 */
class OfflineMapCityItem(
    val cityEntity: CityEntity
) : AdapterItem {
    companion object {
        private const val TAG = "OfflineMapCityItem"
    }

    override fun onBind(holder: BindingAdapter.ViewHolder) {
        TODO("Not yet implemented")
    }
}
