package com.arcsoft.privarex.adddevicenative.adpter

import com.arcsoft.privarex.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.v2.clsdk.ap.APManager

/** Wi-Fi networks that a device on its hot spot sees: name and signal. */
class AddDeviceWifiListAdapter(layoutResId: Int, data: MutableList<APManager.WiFiInfo>?) :
    BaseQuickAdapter<APManager.WiFiInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: APManager.WiFiInfo) {
        holder.setText(R.id.tv_wifi_name, item.ssid)
            .setText(R.id.tv_wifi_signal, item.signal)
    }
}
