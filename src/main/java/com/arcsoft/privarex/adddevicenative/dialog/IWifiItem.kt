/*
 * Common model type for the sheet's rows; getWiFiName supplies the name passed to the click
 * listener.
 */
package com.arcsoft.privarex.adddevicenative.dialog

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

interface IWifiItem : ItemBind {
    fun getWiFiName():String

    override fun onBind(holder: BindingAdapter.BindingViewHolder)
}
