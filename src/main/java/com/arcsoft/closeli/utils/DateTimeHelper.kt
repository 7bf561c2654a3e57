package com.arcsoft.closeli.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Date and time texts of the app. */
object DateTimeHelper {
    private var timeZone: TimeZone = TimeZone.getDefault()
    private var is24Hour = true

    /** The time zone (of the camera shown) and the clock the live view's times are given in. */
    @JvmStatic
    fun setTimeZone(timeZone: TimeZone, is24Hour: Boolean) {
        this.timeZone = timeZone
        this.is24Hour = is24Hour
    }

    @JvmStatic
    fun setTimeZone(timeZone: TimeZone, zoneName: String?, is24Hour: Boolean) = setTimeZone(timeZone, is24Hour)

    /** A time of the timeline, such as "2024-05-01 08:30:00" (or "... 08:30:00 AM" on a 12-hour clock). */
    @JvmStatic
    fun formatScrollDate(millis: Long): String =
        SimpleDateFormat(if (is24Hour) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd hh:mm:ss a", Locale.getDefault())
            .apply { timeZone = this@DateTimeHelper.timeZone }.format(Date(millis))

    /** The day of a time, such as "2024-05-01": the key of the daily counts. */
    @JvmStatic
    fun formatDay(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))

    /** The name of a clip saved from the recording that starts at startTime, such as "20240501_083000". */
    @JvmStatic
    fun formatClipTitle(context: Context?, startTime: Long): String =
        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(startTime))

    /** The first millisecond of the local day of a time. */
    @JvmStatic
    fun getDayStartMark(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The last millisecond of the local day of a time. */
    @JvmStatic
    fun getDayEndMark(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = getDayStartMark(millis)
        add(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis - 1

    /** The day of a time of the timeline, such as "05-01" (the date button's label). */
    @JvmStatic
    fun formatScrollDateDay(millis: Long): String =
        SimpleDateFormat("MM-dd", Locale.getDefault()).apply { timeZone = this@DateTimeHelper.timeZone }.format(Date(millis))

    /** The time of day of a live picture, such as "08:30:00" (or "08:30:00 AM" on a 12-hour clock). */
    @JvmStatic
    fun formatTime(millis: Long): String =
        SimpleDateFormat(if (is24Hour) "HH:mm:ss" else "hh:mm:ss a", Locale.getDefault())
            .apply { timeZone = this@DateTimeHelper.timeZone }.format(Date(millis))

    /** The date and time of a recording played back, as the timeline shows it. */
    @JvmStatic
    fun formatDateTime(context: Context, millis: Long): String = formatScrollDate(millis)
}
