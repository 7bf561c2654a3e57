package com.arcsoft.privarex.adddevicenative.adpter

import com.arcsoft.privarex.R
import com.arcsoft.privarex.aplink.DeviceInfoInLan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Devices found on the local network: name (or model), id and an add button (btn_add). */
class AddDeviceLanDeviceListAdapter(layoutResId: Int, data: MutableList<DeviceInfoInLan>?) :
    BaseQuickAdapter<DeviceInfoInLan, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DeviceInfoInLan) {
        holder.setText(R.id.tv_device_name, item.name ?: item.model ?: item.mac)
            .setText(R.id.tv_device_id, item.mac)
    }
}
