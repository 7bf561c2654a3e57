package com.arcsoft.privarex.adddevicenative.adpter

import com.arcsoft.closeli.purchase.FreeServicePackage
import com.arcsoft.privarex.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Free service packages of a new device, each with a button to take it (tv_get_service). */
internal class AddDeviceFreeServiceListAdapter(layoutResId: Int, data: MutableList<FreeServicePackage>?) :
    BaseQuickAdapter<FreeServicePackage, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: FreeServicePackage) {
        holder.setImageResource(R.id.iv_service_icon, item.icon)
            .setText(R.id.tv_service_name, item.name)
            .setText(R.id.tv_service_desc, item.desc)
    }
}
