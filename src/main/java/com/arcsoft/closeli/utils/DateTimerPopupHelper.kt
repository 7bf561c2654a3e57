package com.arcsoft.closeli.utils

import android.app.Activity
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.privarex.devicecomponents.CameraInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The calendar of the playback timelines and the time album: the days of the last DAYS, newest
 * first, the chosen one marked. Days with recordings or clips (given as times, or for the SD card as
 * the device's yyyyMMdd list) are set in bold. A pick gives the day's midnight to onDaySelected and
 * closes the calendar.
 */
class DateTimerPopupHelper @JvmOverloads constructor(
    private val activity: Activity?,
    private val cameraInfo: CameraInfo?,
    private val hasConfirm: Boolean = false,
    private val hasTimeSelector: Boolean = false,
    private val onDaySelected: (Long) -> Unit
) {
    private val popupWindow = PopupWindow(activity)
    private val days = ArrayList<Long>()
    private var eventDays: Set<Long> = emptySet()
    private var selectedDay: Long = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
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

    fun hideDateDialog() {
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    /**
     * Opens at the foot of root on the day of centerTime (-1: today); sdCardEventDays marks the
     * days when playing from the SD card.
     */
    fun show(root: View, centerTime: Long, isSdCard: Boolean, sdCardEventDays: String?) {
        val marked = if (isSdCard) parseDays(sdCardEventDays) else emptyList()
        fill(if (centerTime > 0) centerTime else System.currentTimeMillis(), marked)
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0)
    }

    /** Opens at the foot of the screen of anchor on the day of time, marking eventDates. */
    fun showAtBottom(anchor: View, time: Long, eventDates: List<Long>?) {
        fill(time, eventDates ?: emptyList())
        popupWindow.showAtLocation(anchor.rootView, Gravity.BOTTOM, 0, 0)
    }

    private fun parseDays(days: String?): List<Long> {
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return Regex("\\d{8}").findAll(days ?: "").mapNotNull { format.parse(it.value)?.time }.toList()
    }

    private fun fill(time: Long, marked: List<Long>) {
        selectedDay = SystemUtils.getStartTimeOfDay(time)
        eventDays = marked.map { SystemUtils.getStartTimeOfDay(it) }.toSet()
        days.clear()
        val today = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
        for (i in 0 until DAYS) {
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
            val textView = holder.itemView.findViewById<TextView>(R.id.tv_popup_item)
            textView.text = SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault()).format(Date(day))
            textView.isSelected = day == selectedDay
            textView.setTypeface(null, if (day in eventDays) Typeface.BOLD else Typeface.NORMAL)
            holder.itemView.setOnClickListener {
                selectedDay = day
                popupWindow.dismiss()
                onDaySelected(day)
            }
        }

        override fun getItemCount(): Int = days.size
    }

    companion object {
        /** The days offered, as far back as the cloud and SD-card recordings reach. */
        const val DAYS = 30
        private const val DAY_MS = 24L * 3600 * 1000
    }
}
