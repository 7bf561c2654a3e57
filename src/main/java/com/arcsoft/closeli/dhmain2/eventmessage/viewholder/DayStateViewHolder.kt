package com.arcsoft.closeli.dhmain2.eventmessage.viewholder

import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The row of a day whose events are not in the list: loading, none (of the chosen type), or failed
 * with a tap to load again.
 */
class DayStateViewHolder(itemView: View, private val listener: ViewHolderListener) :
    RecyclerViewHolder<AppEventInfo>(itemView) {

    interface ViewHolderListener {
        /** Loads the day that starts at dayStart again. */
        fun reload(eventTypeId: Long)
        fun feedback()
    }

    private val tvDay: TextView = itemView.findViewById(R.id.tv_day)
    private val tvState: TextView = itemView.findViewById(R.id.tv_day_state)
    private val tvFeedback: TextView = itemView.findViewById(R.id.tv_day_feedback)

    override fun onBind(position: Int, item: AppEventInfo?) {
        super.onBind(position, item)
        val data = item ?: return
        tvDay.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(data.startTime))
        tvState.setText(
            when (data.itemType) {
                AppEventInfo.ITEM_DAY_EMPTY -> R.string.message_day_no_event
                AppEventInfo.ITEM_DAY_FAILED -> R.string.message_day_load_failed
                else -> R.string.message_day_loading
            }
        )
        tvFeedback.visibility = if (data.itemType == AppEventInfo.ITEM_DAY_EMPTY) View.VISIBLE else View.GONE
        tvFeedback.setOnClickListener { listener.feedback() }
        itemView.setOnClickListener {
            if (data.itemType == AppEventInfo.ITEM_DAY_FAILED) listener.reload(data.startTime)
        }
    }
}
