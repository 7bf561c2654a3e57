package com.arcsoft.closeli.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date and time texts of the app. */
object DateTimeHelper {
    /** The day of a time, such as "2024-05-01": the key of the daily counts. */
    @JvmStatic
    fun formatDay(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))

    /** The name of a clip saved from the recording that starts at startTime, such as "20240501_083000". */
    @JvmStatic
    fun formatClipTitle(context: Context, startTime: Long): String =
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
}
