package com.arcsoft.closeli.dhlive.widget

import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The rows of the event-type filter: each type's name, ticked while it is in chooseEventTypeList. */
class EventTypeListAdapter(
    layoutResId: Int,
    data: MutableList<EventType>?,
    val chooseEventTypeList: ArrayList<EventType>,
) : BaseQuickAdapter<EventType, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: EventType) {
        holder.setText(R.id.tv_name, item.popupName)
        holder.setVisible(R.id.iv_selected, chooseEventTypeList.contains(item))
    }
}
