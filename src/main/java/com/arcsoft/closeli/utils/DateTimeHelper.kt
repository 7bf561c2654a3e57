package com.arcsoft.closeli.utils

import android.content.Context
import java.text.SimpleDateFormat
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
}
