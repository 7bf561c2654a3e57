/*
 * Fixes the default zone to UTC and sets a CLCalendar up on a Robolectric activity, with a range
 * from 10 March to 20 May 2024. It then idles the main looper so the first page is built. Days are
 * found by walking the view tree and are clicked through their cells. The page and day callbacks
 * are caught into locals that the asserts read.
 */
package com.arcsoft.privarex.widget.calendar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.privarex.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CLCalendarTest {

    /**
     * Saved when the test instance is made, so restoreZone can put back the zone the test changes.
     */
    private val savedZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    /**
     * Noon of the given day in the default zone. clear() drops the fields taken from now, and
     * month is 1-based here, so one is subtracted for Calendar's 0-based field.
     */
    private fun millis(year: Int, month: Int, day: Int): Long = Calendar.getInstance().run {
        clear()
        set(year, month - 1, day, 12, 0)
        timeInMillis
    }

    /** The shown, visible day cell with this number (days of other months stay invisible). */
    private fun dayCell(root: View, day: Int): View? {
        // A match returns the label's parent, the cell that takes the click; otherwise the search
        // goes depth-first through the children and returns the first match.
        if (root.id == R.id.solar_day && (root as TextView).text == day.toString() && root.isShown) {
            return root.parent as View
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                dayCell(root.getChildAt(i), day)?.let { return it }
            }
        }
        return null
    }

    @Test
    fun pagesRunNewestFirstAndOnlyDaysInsideTheRangeCanBeChosen() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // The activity is only created here, so the calendar is set up before start, resume and
        // visible run below.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val calendar = CLCalendar(activity)
        activity.setContentView(calendar, FrameLayout.LayoutParams(1080, 1200))

        var page: Triple<DateBean?, Boolean, Boolean>? = null
        calendar.setup(millis(2024, 3, 10), millis(2024, 5, 20)) { bean, hasMore, isClick ->
            page = Triple(bean, hasMore, isClick)
        }
        val chosen = ArrayList<Pair<Boolean, DateBean>>()
        calendar.setOnDayClickListener { isClick, bean -> chosen.add(isClick to bean) }
        controller.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()

        // The newest month (May) is the first page shown, with older months after it.
        assertEquals(Triple(DateBean(2024, 5, 1), true, false), page)

        // A day after the range's end can't be chosen.
        dayCell(calendar, 25)!!.performClick()
        assertEquals(0, chosen.size)

        // Two taps on the same day report it first with isClick true, then with false.
        dayCell(calendar, 12)!!.performClick()
        dayCell(calendar, 12)!!.performClick()
        assertEquals(listOf(true to DateBean(2024, 5, 12), false to DateBean(2024, 5, 12)), chosen)
    }
}
