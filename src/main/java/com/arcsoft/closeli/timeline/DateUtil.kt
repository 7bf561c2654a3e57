package com.arcsoft.closeli.timeline

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date helpers of the timelines, event lists and the time album: format strings, the parts of a
 * date and day comparisons, all in the default time zone.
 */
object DateUtil {
    const val YEAR_SECOND = "yyyy-MM-dd HH:mm:ss"
    const val YEAR_MILLISECOND = "yyyy-MM-dd HH:mm:ss.SSS"

    @JvmStatic
    fun getDateString(time: Long, format: String): String =
        SimpleDateFormat(format, Locale.getDefault()).format(Date(time))

    /** The time with its milliseconds, for logs. */
    @JvmStatic
    fun printTime(time: Long): String = getDateString(time, YEAR_MILLISECOND)

    @JvmStatic
    fun getDayOfMonth(date: Date): Int = calendarOf(date.time).get(Calendar.DAY_OF_MONTH)

    /** 1 for January. */
    @JvmStatic
    fun getMonthOfYear(date: Date): Int = calendarOf(date.time).get(Calendar.MONTH) + 1

    /** Midnight of the day of time. */
    @JvmStatic
    fun getDayStartTime(time: Long): Date = calendarOf(time).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val c1 = calendarOf(time1)
        val c2 = calendarOf(time2)
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
            c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    private fun calendarOf(time: Long): Calendar = Calendar.getInstance().apply { timeInMillis = time }
}
