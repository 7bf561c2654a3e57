/*
 * Fills each row through BaseQuickAdapter's convert, using only the bean's title resource and
 * picture.
 */
package com.arcsoft.privarex.adddevicenative.adpter

import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Device types as rows of picture and name. */
class AddDeviceTypeListAdapter(layoutResId: Int, data: MutableList<AddDeviceBean>?) :
    BaseQuickAdapter<AddDeviceBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: AddDeviceBean) {
        // typeTitleRes is a string resource id, so the resource form of setText is used.
        holder.setText(R.id.tvTypeTitle, item.typeTitleRes)
            .setImageResource(R.id.ivType, item.imgRes)
    }
}
