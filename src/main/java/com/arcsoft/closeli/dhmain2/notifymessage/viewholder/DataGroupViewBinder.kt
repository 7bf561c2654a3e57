/*
 * Supplies the row that heads one day of notices. Its day name is formatted once, when the row is
 * built, from the time it is given.
 */
package com.arcsoft.closeli.dhmain2.notifymessage.viewholder

import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.SystemUtils
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.v2.clhttpclient.api.model.NotifyMessageBean

/** The heading of one day of notices. */
class DataGroupViewBinder(private val msgTime: Long) : INotifyMessageItem, ItemBind {
    override val groupName: String = SystemUtils.formatTime2Day(msgTime)
    override val bean: NotifyMessageBean? = null

    /**
     * A heading has nothing to select, so edit mode leaves it as it is.
     */
    override fun setInEditMode(editMode: Boolean) = Unit

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<TextView>(R.id.tv_date_group).text = groupName
    }
}
