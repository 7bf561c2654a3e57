/*
 * Lets the user pick one of the last 30 calendar days as year, month and day on three linked
 * wheels, starting from a given timestamp or from now. The constructor splits the starting date
 * into the currentY, currentM and currentD strings. initViews calls initData, which walks 30 days
 * back, groups them into a year → month → day map and fills the three wheel lists. Turning the
 * year wheel rebuilds the month list and then the day list, and turning the month wheel rebuilds
 * the day list. The finish button hands the chosen date to the listener as a dotted string and
 * then dismisses the dialog.
 */
package com.arcsoft.closeli.utils

import android.content.Context
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.IotDialogYmdChooseBinding
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.widget.wheel.adapter.YDMWheelAdapter
import com.v2.clsdk.common.Logger2
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.TimeZone

/**
 * 日期选择器
 * @param currentDateTime 为null代表当前日期
 */
class IotYMDSelectDialog(context: Context,
                         val currentDateTime: Long?,
                         val timeZone: TimeZone,
                         val listener: IotBottomDialog.FinishChooseClickListener):
    IotBottomDialog(context, listener) {
    private val viewBinding by DialogBinderLazy(IotDialogYmdChooseBinding::class.java, this)
    private val yearList = ArrayList<String>()
    private val monthList = ArrayList<String>()
    private val dayList = ArrayList<String>()
    /**
     * Maps year to month to day strings; LinkedHashMap keeps insertion order, so after the reverse
     * in initData each level runs from oldest to newest.
     */
    private val dateMap = LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>()
    private var currentY: String? = null
    private var currentM: String? = null
    private var currentD: String? = null
    /**
     * The starting Date built in init; turning the wheels does not change it.
     */
    val currentTime: Date

    init {
        // A null timestamp means the current moment.
        val date = if (currentDateTime == null) Date() else Date(currentDateTime)
        var time = SystemUtils.formatTime2Day(date.time)
        // Parts 0, 1 and 2 of the dotted result are taken as year, month and day; initData splits
        // the same way and onComplete joins them again.
        var times = time.split(".")
        currentY = times[0]
        currentM = times[1]
        currentD = times[2]
        currentTime = date
    }
    // 可视项目数
    private val VISIABLE_COUNT = 5

    private fun initData() {
        val mCalendar = Calendar.getInstance()
        mCalendar.timeZone = timeZone
        val dayList = mCalendar.getDayList()
        dateMap.clear()
        // getDayList returns the newest date first; reversing it makes the map keys, and so the
        // wheels, run in ascending order.
        dayList.reverse()
        dayList.forEach { date ->
            Logger2.d(TAG, date.toString())
            val time = SystemUtils.formatTime2Day(date.time)
            val times = time.split(".")
            val currentY = times[0]
            val currentM = times[1]
            val currentD = times[2]
            var map = dateMap[currentY] ?: LinkedHashMap()
            var list = map[currentM] ?: ArrayList()
            list.add(currentD)
            map[currentM] = list
            dateMap[currentY] = map
        }
        val ys = dateMap.keys
        yearList.addAll(ys)
        // Falls back to the first (oldest) year when the starting date lies outside the 30-day
        // window; ys is not empty because getDayList always yields 30 dates.
        val ms = dateMap[if (currentY != null && ys.contains(currentY)) currentY else ys.first()]?.keys ?: ArrayList<String>()
        monthList.addAll(ms)
        val ds = dateMap[if (currentY != null && ys.contains(currentY)) currentY else ys.first()]?.get(if (currentM != null && ms.contains(currentM)) currentM else ms.first())
            ?: ArrayList<String>()
        this.dayList.addAll(ds)
    }

    /**
     * Collects 30 dates, starting at the calendar's current moment and stepping back one day each
     * time. Setting DATE to day-of-month minus 1 relies on lenient rollover: on March 1 it sets
     * DATE to 0 and lands on the last day of February. The receiver calendar is changed by this
     * call.
     */
    fun Calendar.getDayList(): ArrayList<Date> {
        val result = ArrayList<Date>()
        repeat((0 until 30).count()) {
            result.add(this.time)
            // 天数 - 1
            this.set(Calendar.DATE, this.get(Calendar.DAY_OF_MONTH) - 1)
        }
        return result
    }

    override fun getDialogLayoutId(): Int {
        return R.layout.iot_dialog_ymd_choose
    }

    override fun initViews() {
        initData()

        val yearAdapter = YDMWheelAdapter(context, yearList, context.getString(R.string.year_unit))
        val yearWheelView = viewBinding.wlYear
        yearWheelView.setVisibleItems(VISIABLE_COUNT)
        yearWheelView.viewAdapter = yearAdapter
        // The month list must be rebuilt before the day list, because updateDayWheel reads the
        // month wheel's index against the refreshed monthList.
        yearWheelView.addChangingListener { wheel, oldValue, newValue ->
            updateMonthWheel()
            updateDayWheel()
        }
        // If the starting year is not among the keys, the newest year is selected.
        yearWheelView.currentItem = if (yearList.contains(currentY)) yearList.indexOf(currentY) else yearList.lastIndex

        val monthAdapter = YDMWheelAdapter(context, monthList, context.getString(R.string.month_unit))
        val monthWheelView = viewBinding.wlMonth
        monthWheelView.setVisibleItems(VISIABLE_COUNT)
        monthWheelView.viewAdapter = monthAdapter
        monthWheelView.addChangingListener { wheel, oldValue, newValue ->
            updateDayWheel()
        }
        monthWheelView.currentItem = if (monthList.contains(currentM)) monthList.indexOf(currentM) else monthList.lastIndex

        val dayAdapter = YDMWheelAdapter(context, dayList, context.getString(R.string.day_unit))
        val dayWheelView = viewBinding.wlDay
        dayWheelView.setVisibleItems(VISIABLE_COUNT)
        dayWheelView.viewAdapter = dayAdapter
        dayWheelView.currentItem = if (dayList.contains(currentD)) dayList.indexOf(currentD) else dayList.lastIndex

        viewBinding.cancelTv.setOnClickListener {
            dismiss()
        }

        viewBinding.finishTv.setOnClickListener {
            onComplete()
            dismiss()
        }
    }

    private fun updateDayWheel() {
        val oldSize = dayList.size
        dayList.clear()
        dayList.addAll(dateMap[yearList[viewBinding.wlYear.currentItem]]?.get(monthList[viewBinding.wlMonth.currentItem]) ?: ArrayList())
        viewBinding.wlDay.invalidateWheel(true)
        // When the new list is shorter, the old index may be out of range, so the selection moves
        // to the last entry; going from 20 days to 5 puts it on index 4. Otherwise the index is
        // kept.
        if (oldSize > dayList.size) {
            viewBinding.wlDay.currentItem = dayList.lastIndex
        }
    }

    private fun updateMonthWheel() {
        val oldSize = monthList.size
        monthList.clear()
        monthList.addAll(dateMap[yearList[viewBinding.wlYear.currentItem]]?.keys ?: ArrayList())
        viewBinding.wlMonth.invalidateWheel(true)
        if (oldSize > monthList.size) {
            viewBinding.wlMonth.currentItem = monthList.lastIndex
        }
    }

    override fun onComplete(): Boolean {
        // Rebuilds the date in the same dotted year.month.day form that init parses.
        listener.finishClick("${yearList[viewBinding.wlYear.currentItem]}.${monthList[viewBinding.wlMonth.currentItem]}.${dayList[viewBinding.wlDay.currentItem]}", "")
        return true
    }

    companion object {
        const val TAG = "IotYMDSelectDialog"
    }
}
