package com.arcsoft.closeli.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.privarex.devicecomponents.CameraInfo

/**
 * The date picker of the event lists: the days of the last DAYS, newest first; the days that have
 * events (hasEventDates, midnights) can be picked, the chosen one is marked. A pick gives the day's
 * midnight to onDaySelected and closes the picker.
 */
class AIDateTimerPopupHelper @JvmOverloads constructor(
    activity: Activity?,
    private val cameraInfoList: List<CameraInfo>,
    private var cameraPosition: Int,
    private val isFuture: Boolean = true,
    private val isDaily: Boolean = false,
    onDaySelected: (Long) -> Unit
) : DayListPopup(activity, true, onDaySelected) {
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
}
