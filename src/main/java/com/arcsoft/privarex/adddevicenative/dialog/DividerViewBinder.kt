/*
 * Blank row model that separates the two band groups and has no name.
 */
package com.arcsoft.privarex.adddevicenative.dialog

import com.drake.brv.BindingAdapter

class DividerViewBinder : IWifiItem{
    override fun getWiFiName() = ""
    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
    }
}
