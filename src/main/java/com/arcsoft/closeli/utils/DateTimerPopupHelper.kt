package com.arcsoft.closeli.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.privarex.devicecomponents.CameraInfo
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The calendar of the playback timelines and the time album: the days of the last DAYS, newest
 * first, the chosen one marked. Days with recordings or clips (given as times, or for the SD card as
 * the device's yyyyMMdd list) are set in bold. A pick gives the day's midnight to onDaySelected and
 * closes the calendar.
 */
class DateTimerPopupHelper @JvmOverloads constructor(
    activity: Activity?,
    private val cameraInfo: CameraInfo?,
    private val hasConfirm: Boolean = false,
    private val hasTimeSelector: Boolean = false,
    onDaySelected: (Long) -> Unit
) : DayListPopup(activity, false, onDaySelected) {
    fun hideDateDialog() {
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    /**
     * Opens at the foot of root on the day of centerTime (-1: today); sdCardEventDays marks the
     * days when playing from the SD card.
     */
    fun show(root: View, centerTime: Long, isSdCard: Boolean, sdCardEventDays: String?) {
        val marked = if (isSdCard) parseDays(sdCardEventDays) else emptyList()
        selectedDay = SystemUtils.getStartTimeOfDay(if (centerTime > 0) centerTime else System.currentTimeMillis())
        fill(marked)
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0)
    }

    /** Opens at the foot of the screen of anchor on the day of time, marking eventDates. */
    fun showAtBottom(anchor: View, time: Long, eventDates: List<Long>?) {
        selectedDay = SystemUtils.getStartTimeOfDay(time)
        fill(eventDates)
        popupWindow.showAtLocation(anchor.rootView, Gravity.BOTTOM, 0, 0)
    }

    private fun parseDays(days: String?): List<Long> {
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return Regex("\\d{8}").findAll(days ?: "").mapNotNull { format.parse(it.value)?.time }.toList()
    }
}
