package com.arcsoft.privarex.widget.calendar

import java.util.Calendar

/** The days and months the calendar pages show. */
object CalendarUtils {

    /**
     * The cells of a month page, whole weeks from Sunday to Saturday: the days of the month with
     * the days of the neighbouring months that fill its first and last week.
     */
    @JvmStatic
    fun getMonthDate(year: Int, month: Int): List<DateBean> {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))
        val days = ArrayList<DateBean>()
        do {
            repeat(7) {
                days.add(
                    DateBean(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                )
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        } while (calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1 <= year * 100 + month)
        return days
    }

    /**
     * The months from start's to end's, each as its first day; newest first when reverse.
     */
    @JvmStatic
    fun getMonths(start: DateBean, end: DateBean, reverse: Boolean): List<DateBean> {
        val months = ArrayList<DateBean>()
        var year = start.year
        var month = start.month
        while (year * 100 + month <= end.getFullMoth()) {
            months.add(DateBean(year, month, 1))
            if (++month > 12) {
                month = 1
                year++
            }
        }
        if (reverse) {
            months.reverse()
        }
        return months
    }
}
