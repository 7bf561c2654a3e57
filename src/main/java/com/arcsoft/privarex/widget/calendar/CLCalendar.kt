/*
 * Shows the months of a start–end range as ViewPager2 pages, each a seven-column grid of days, and
 * tracks one selected day inside that range. setup or setStartEndDate sets the bounds, today and a
 * default selection, then fills the pager with month beans; binding a page wires an inner day
 * adapter. Selection, today and event dates are fields read at bind time, so each change is
 * followed by a page refresh.
 */
package com.arcsoft.privarex.widget.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DateClcalendarDayBinding
import com.arcsoft.privarex.databinding.DateClcalendarMonthBinding
import com.v2.clsdk.common.Logger2
import java.util.TimeZone
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup

class CLCalendar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Day lists keyed by monthStr, so CalendarUtils computes each month's grid once and later
     * binds of that page reuse it.
     */
    private val mapList: MutableMap<String, List<DateBean>> = mutableMapOf()
    private var startBean: DateBean? = null
    private var endBean: DateBean? = null
    private var selectBean: DateBean? = null
    /**
     * A cell shows the event tag when this list contains its bean.
     */
    private var hasEventDates: List<DateBean>? = null
    var todayBean: DateBean? = null
        private set

    private var timeZone: TimeZone? = null

    private val viewPager2: ViewPager2 = ViewPager2(context).also { viewPager2 ->
        addView(viewPager2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    init {
        // Mirrors the pager so swiping runs the other way; each page undoes the mirror in onBind.
        viewPager2.rotationY = 180f
        viewPager2.setup {
            addType<DateBean>(R.layout.date_clcalendar_month)
            onBind {
                val binding = getBinding<DateClcalendarMonthBinding>()
                // Each page turns itself back once, so its content is not shown mirrored
                if (binding.root.tag == null) {
                    // The tag marks a view already turned back, so a recycled page is not rotated
                    // again.
                    binding.root.tag = "180"
                    binding.root.rotationY = 180f
                }

                val dateBean: DateBean = getModel()
                val day = mapList[dateBean.monthStr] ?: CalendarUtils.getMonthDate(
                    dateBean.year, dateBean.month
                ).also { mapList[dateBean.monthStr] = it }
                Logger2.log("DatePicker", "setupMonth:" + dateBean.monthStr + ", size=" + day.size)
                setupMonth(binding.recyclerView, dateBean.getFullMoth(), day)
            }
        }

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewPager2.getModels()?.let { list ->
                    val bean = list[position] as? DateBean ?: return
                    // hasMore is true while a higher index exists, isClick while above page 0;
                    // with three pages, selecting position 1 gives true, true.
                    onMonthChangeListener?.invoke(
                        bean, position < list.size - 1, position > 0
                    )
                }
            }
        })
    }

    /**
     * Inclusive range check on full-day values; with no bounds set both fall back to 0, so only 0
     * passes.
     */
    private fun isDayValid(day: Int): Boolean {
        val start = startBean?.getFullDay() ?: 0
        val end = endBean?.getFullDay() ?: 0
        return day <= end && start <= day
    }

    private var onDayClickListener: ((Boolean, DateBean) -> Unit)? = null
    private var onMonthChangeListener: ((DateBean?, hasMore: Boolean, isClick: Boolean) -> Unit)? =
        null

    fun setHasEventDates(hasEventDates: List<DateBean>?) {
        this.hasEventDates = hasEventDates
    }

    fun setOnDayClickListener(onDayClickListener: ((Boolean, DateBean) -> Unit)? = null) {
        this.onDayClickListener = onDayClickListener
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupMonth(view: RecyclerView, month: Int, data: List<DateBean>) {
        // Seven columns; the decoration is added only once, because a recycled page keeps its
        // RecyclerView and spacings would stack.
        val rv = view.grid(7).apply {
            if (itemDecorationCount == 0) {
                (layoutManager as? GridLayoutManager?)?.let { lm ->
                    addItemDecoration(GridSpacingItemDecoration2(lm))
                }
            }
        }
        rv.setup {
            addType<DateBean>(R.layout.date_clcalendar_day)
            onBind {
                val binding = getBinding<DateClcalendarDayBinding>()
                val bean: DateBean = getModel()
                // Cells of other months turn invisible rather than gone, so they keep their grid
                // slots.
                val visible = month == bean.getFullMoth()
                binding.root.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                if (!visible) {
                    return@onBind
                }

                binding.solarDay.text = bean.day.toString()
                val fullDay: Int = bean.getFullDay()
                // The selected day shows selected and disabled, today selected but enabled, other
                // days enabled only inside the range.
                if (fullDay == (selectBean?.getFullDay() ?: 0)) {
                    binding.solarDay.isEnabled = false
                    binding.solarDay.isSelected = true
                } else if (fullDay == (todayBean?.getFullDay() ?: 0)) {
                    binding.solarDay.isEnabled = true
                    binding.solarDay.isSelected = true
                } else {
                    binding.solarDay.isEnabled = isDayValid(bean.getFullDay())
                    binding.solarDay.isSelected = false
                }
                binding.imgBg.visibility =
                    if (selectBean != null && bean.getFullDay() == selectBean!!.getFullDay()) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                binding.imgTag.visibility =
                    if (hasEventDates != null && hasEventDates!!.contains(bean)) View.VISIBLE else View.INVISIBLE
            }
            onClick(R.id.layDay) {
                val bean = getModel<DateBean>()
                if (!isDayValid(bean.getFullDay())) {
                    return@onClick
                }
                // False when the selected day is tapped again; the listener still fires, then with
                // false.
                val isClick = (selectBean == null || selectBean!!.getFullDay() != bean.getFullDay())
                if (isClick) {
                    // If the old selection lies in another month its page is refreshed to clear
                    // it; notifyDataSetChanged redraws this grid.
                    if (selectBean == null || selectBean!!.getFullMoth() != bean.getFullMoth()) {
                        selectBean?.let { selected -> updateMonthUI(selected.year, selected.month) }
                    }
                    notifyDataSetChanged()
                }
                selectBean = bean
                onDayClickListener?.invoke(isClick, bean)
            }
        }.models = data
    }

    private fun updateAll() {
        viewPager2.adapter?.apply {
            // Setting the same adapter again makes ViewPager2 rebind every page, picking up the
            // new bounds and today.
            viewPager2.adapter = this
        }
    }

    fun goToSelect() {
        // Pages hold first-of-month beans, so the selection's page is found via day 1 of its
        // month; -1 means none and nothing moves.
        selectBean?.let { day ->
            viewPager2.getModels()?.indexOf(DateBean(day.year, day.month, 1))?.let { position ->
                Logger2.log(
                    "DatePicker",
                    "goToSelect: day=[$day], position=[$position]"
                )
                if (position >= 0 && position != viewPager2.currentItem) {
                    viewPager2.setCurrentItem(position, false)
                }
            }
        }
    }

    fun goToToday() {
        viewPager2.setCurrentItem(0, false)
    }

    fun lastMonth() {
        val position = viewPager2.currentItem
        val count = (viewPager2.adapter?.getItemCount() ?: 0) - 1
        // Moves one page toward higher indexes only while the current page is below the last.
        if (position < count) {
            viewPager2.currentItem++
            viewPager2.setCurrentItem(viewPager2.currentItem, false)
        }
    }

    fun nextMonth() {
        if (viewPager2.currentItem > 0) {
            viewPager2.currentItem--
            viewPager2.setCurrentItem(viewPager2.currentItem, false)
        }
    }

    fun setSelectTime(millis: Long) {
        val bean = DateBean.parse(millis, null)
        val month = bean.month
        val year = bean.year
        // A previous selection in another month gets its page refreshed too, clearing its
        // highlight.
        selectBean?.let { old ->
            if (old.getFullMoth() != bean.getFullMoth()) updateMonthUI(old.year, old.month)
        }
        updateMonthUI(year, month)
        selectBean = bean
    }

    fun setStartEndDate(startTime: Long, endTime: Long) {
        // A start of 0 or less means 365 days before the end: 60·60·24·365·1000 = 31,536,000,000
        // ms.
        val s = DateBean.parse(if (startTime > 0L) startTime else endTime - 60L * 60L * 24 * 365 * 1000, timeZone)
        val e = DateBean.parse(endTime, null)
        // True only when earlier bounds exist and neither the start nor end month changed; the
        // page list is then kept.
        val noNeedValidate = startBean?.let {
            e.getFullMoth() == endBean?.getFullMoth() && s.getFullMoth() == it.getFullMoth()
        } == true
        startBean = s
        endBean = DateBean.parse(endTime, timeZone)
        if (selectBean == null) {
            selectBean = endBean
        }
        todayBean = DateBean.parse(System.currentTimeMillis(), timeZone)
        updateAll()

        if (noNeedValidate) {
            return
        }
        val months = CalendarUtils.getMonths(startBean!!, endBean!!, true)
        // The listener gets the selection only when it lies inside the new range, and hasMore when
        // several months exist.
        val selected = selectBean?.takeIf { isDayValid(it.getFullDay()) }
        onMonthChangeListener?.invoke(selected, months.size > 1, false)
        viewPager2.setModels(months)
    }

    fun setup(
        startTime: Long,
        endTime: Long,
        onMonthChangeListener: ((DateBean?, hasMore: Boolean, isClick: Boolean) -> Unit)
    ) {
        // Stored first so the call below already reports the initial months.
        this.onMonthChangeListener = onMonthChangeListener
        setStartEndDate(startTime, endTime)
    }

    fun updateMonthUI(year: Int, month: Int) {
        // Finds the page holding day 1 of the month and rebinds just that page.
        viewPager2.getModels()?.indexOf(DateBean(year, month, 1))?.let { position ->
            Logger2.log("DatePicker", "updateMonthUI: month=[$month], position=[$position]")
            viewPager2.adapter?.notifyItemChanged(position)
        }
    }
}
