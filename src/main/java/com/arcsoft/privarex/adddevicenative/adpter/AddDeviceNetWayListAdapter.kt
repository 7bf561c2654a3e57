/*
 * Adds a network-way row type to the add-device list adapter, registered in its own init after the
 * parent's types. convert binds that one type itself and passes every other type to the parent, so
 * the parent's layouts and child-click ids still apply.
 */
package com.arcsoft.privarex.adddevicenative.adpter

import android.view.View
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceBean
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceItemType
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.widget.TextViewSupportRtl
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * add device list adapter
 */
class AddDeviceNetWayListAdapter(data: MutableList<AddDeviceBean>?, gotoFragment: ((AddDeviceFragment<*>) -> Unit)) : AddDeviceListAdapter(data, gotoFragment) {
    companion object {
        private const val TAG = "AddDeviceNetWayListAdapter"
    }

    init {
        addItemType(AddDeviceItemType.AddNetWay.ordinal, R.layout.item_add_device_netway)
    }

    private fun initAddNetWayView(holder: BaseViewHolder, bean: AddDeviceBean) {
        holder.setText(R.id.tvTypeTitle, bean.typeTitleRes)
        // typeTitleDesc is converted to Int and used as a string resource id. When it is null, the
        // description view is not touched.
        bean.typeTitleDesc?.let { holder.setText(R.id.tvTypeTitleDesc, it.toInt()) }
        holder.setImageResource(R.id.ivType, bean.imgRes)
        holder.setVisible(R.id.recommended, bean.recommended)
        // The recommended badge's background is chosen by layout direction, so its shape is
        // mirrored in right-to-left layouts.
        val isRtl = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        holder.getView<TextViewSupportRtl>(R.id.recommended)
            .setBackgroundResource(if (isRtl) R.drawable.add_device_recommend_rtl_bg else R.drawable.add_device_recommend_bg)
    }

    override fun convert(holder: BaseViewHolder, item: AddDeviceBean) {
        // Only AddNetWay is handled here; everything else falls back to the parent's dispatch.
        if (holder.itemViewType == AddDeviceItemType.AddNetWay.ordinal) {
            initAddNetWayView(holder, item)
        } else {
            super.convert(holder, item)
        }
    }
}
