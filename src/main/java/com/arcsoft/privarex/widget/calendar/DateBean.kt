package com.arcsoft.privarex.widget.calendar

import java.util.Calendar
import java.util.TimeZone

/**
 * One day of the calendar (month 1 to 12); the first day of a month also stands for its month
 * page. getFullMoth is yyyyMM and getFullDay yyyyMMdd as numbers, so they compare in date order.
 */
data class DateBean(val year: Int, val month: Int, val day: Int) {

    val monthStr: String
        get() = String.format("%04d-%02d", year, month)

    fun getFullMoth(): Int = year * 100 + month

    fun getFullDay(): Int = getFullMoth() * 100 + day

    companion object {
        /** The day of millis in timeZone (the phone's when null). */
        @JvmStatic
        fun parse(millis: Long, timeZone: TimeZone?): DateBean {
            val calendar = Calendar.getInstance(timeZone ?: TimeZone.getDefault())
            calendar.timeInMillis = millis
            return DateBean(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }
    }
}
