/*
 * Checks that the year-month-day picker opens on the day it is given. When its finish button is
 * tapped, it closes and hands that day to its listener, in the same text the day formatter
 * produces.
 */
package com.arcsoft.closeli.utils

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class IotYMDSelectDialogTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private val day = 24L * 3600 * 1000

    /**
     * Builds a fresh activity on each call, so no dialog state carries over. Returns null if the
     * listener never fired.
     */
    private fun choose(start: Long): String? {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var chosen: String? = null
        val dialog = IotYMDSelectDialog(activity, start, TimeZone.getDefault(),
            object : IotBottomDialog.FinishChooseClickListener {
                override fun finishClick(value: String, extra: String) {
                    chosen = value
                }
            })
        dialog.show()
        dialog.findViewById<View>(R.id.finish_tv)!!.performClick()
        assertFalse(dialog.isShowing)
        return chosen
    }

    @Test
    fun theWheelsStartOnTheGivenDayAndDoneReportsIt() {
        val now = System.currentTimeMillis()
        // Ten days back is used so the picked day differs from today.
        assertEquals(SystemUtils.formatTime2Day(now - 10 * day), choose(now - 10 * day))
    }
}
