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
 * The date picker of the event lists: the days of the last DAYS, newest first; the days that have
 * events (hasEventDates, midnights) can be picked, the chosen one is marked. A pick gives the day's
 * midnight to onDaySelected and closes the picker.
 */
class AIDateTimerPopupHelper(
    private val activity: Activity?,
    private val cameraInfoList: List<CameraInfo>,
    private var cameraPosition: Int,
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

    fun updateSelectTime(time: Long) {
        selectedDay = SystemUtils.getStartTimeOfDay(time)
    }

    /** Opens under anchor for the camera at position (-1: all). */
    fun showAsDropDown(anchor: View, position: Int, hasEventDates: List<Long>?) {
        cameraPosition = position
        fill(hasEventDates)
        popupWindow.showAsDropDown(anchor)
    }

    /** Opens at the foot of root. */
    fun show(root: View, hasEventDates: List<Long>?) {
        fill(hasEventDates)
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0)
    }

    private fun fill(hasEventDates: List<Long>?) {
        eventDays = hasEventDates?.map { SystemUtils.getStartTimeOfDay(it) }?.toSet() ?: emptySet()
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
            val hasEvents = day in eventDays
            val textView = holder.itemView.findViewById<TextView>(R.id.tv_popup_item)
            textView.text = SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault()).format(Date(day))
            textView.isSelected = day == selectedDay
            textView.isEnabled = hasEvents
            textView.setTypeface(null, if (hasEvents) Typeface.BOLD else Typeface.NORMAL)
            holder.itemView.setOnClickListener {
                if (!hasEvents) return@setOnClickListener
                selectedDay = day
                popupWindow.dismiss()
                onDaySelected(day)
            }
        }

        override fun getItemCount(): Int = days.size
    }

    companion object {
        /** The days offered, as far back as the event lists reach. */
        const val DAYS = 30
        private const val DAY_MS = 24L * 3600 * 1000
    }
}
