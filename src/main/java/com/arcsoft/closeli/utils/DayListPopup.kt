/*
 * A subclass sets selectedDay and calls fill before it shows popupWindow. fill rebuilds the day
 * midnights and the set of event days, and the inner adapter reads both, together with
 * selectedDay, each time it binds a row. A tap stores the row's day as selectedDay, dismisses the
 * popup and then reports the day, so the next fill draws that day as chosen.
 */
package com.arcsoft.closeli.utils

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The day list of the date pickers (DateTimerPopupHelper, AIDateTimerPopupHelper): the days of the
 * last DAYS, newest first, the chosen one marked and the days with events set in bold; with
 * onlyEventDays only those can be picked. A pick gives the day's midnight to onDaySelected and
 * closes the popup.
 */
abstract class DayListPopup(
    activity: Activity?,
    private val onlyEventDays: Boolean,
    private val onDaySelected: (Long) -> Unit
) {
    protected val popupWindow = PopupWindow(activity)
    private val days = ArrayList<Long>()
    private var eventDays: Set<Long> = emptySet()
    /**
     * Starts at today's midnight; the show methods of subclasses overwrite it before calling fill.
     */
    protected var selectedDay: Long = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
    private val adapter = DayAdapter()

    init {
        val recyclerView = LayoutInflater.from(activity).inflate(R.layout.popup_device_list, null) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        popupWindow.contentView = recyclerView
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener) {
        popupWindow.setOnDismissListener(listener)
    }

    protected fun fill(marked: List<Long>?) {
        // Marked times are cut to their day's start so they compare equal to the entries of days;
        // null or empty input leaves no day bold, and with onlyEventDays no day can then be
        // picked.
        eventDays = marked?.map { SystemUtils.getStartTimeOfDay(it) }?.toSet() ?: emptySet()
        days.clear()
        val today = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
        for (i in 0 until DAYS) {
            // The half-day offset keeps each step inside the intended day even when a day is 23 or
            // 25 hours long, before it is cut back to that day's start. For example, i = 1 gives
            // today's midnight minus 12 hours, which falls in yesterday.
            days.add(SystemUtils.getStartTimeOfDay(today - i * DAY_MS + DAY_MS / 2))
        }
        adapter.notifyDataSetChanged()
    }

    private inner class DayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_popwindow_list, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val day = days[position]
            val hasEvents = day in eventDays
            val textView = holder.itemView.findViewById<TextView>(R.id.tv_popup_item)
            textView.text = SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault()).format(Date(day))
            textView.isSelected = day == selectedDay
            // Disabled rows are also ignored by the click handler below, so a day without events
            // cannot be picked.
            if (onlyEventDays) textView.isEnabled = hasEvents
            textView.setTypeface(null, if (hasEvents) Typeface.BOLD else Typeface.NORMAL)
            holder.itemView.setOnClickListener {
                if (onlyEventDays && !hasEvents) return@setOnClickListener
                // selectedDay is set before dismissing, so a dismiss listener or onDaySelected
                // already sees the new day.
                selectedDay = day
                popupWindow.dismiss()
                onDaySelected(day)
            }
        }

        override fun getItemCount(): Int = days.size
    }

    companion object {
        /** The days offered, as far back as the event lists and the recordings reach. */
        const val DAYS = 30
        /**
         * 86,400,000 ms.
         */
        private const val DAY_MS = 24L * 3600 * 1000
    }
}
