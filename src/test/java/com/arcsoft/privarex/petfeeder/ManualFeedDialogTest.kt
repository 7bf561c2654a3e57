/*
 * Opens ManualFeedDialog for an online feeder with feeding limits 1 to 5, a default of 2 and a
 * weight of 10 per portion. It checks the picker and the weight label, turns the wheel, then taps
 * feed. The dialog closes at once, and a success toast follows once the feed command completes.
 */
package com.arcsoft.privarex.petfeeder

import android.os.Looper
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.privarex.R
import com.privarex.devicecomponents.CameraInfo
import com.v2.settings.bean.PetFeederFeedingArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ManualFeedDialogTest {

    @Test
    fun theFeederIsFedThePortionsPickedWithinItsLimits() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val feeder = CameraInfo().apply { srcId = "feeder-1"; isOnline = true }
        val args = PetFeederFeedingArgs().apply { minimum = 1; maximum = 5; defaultNum = 2; weight = 10 }
        val dialog = ManualFeedDialog(activity, feeder, args)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()

        val picker = dialog.findViewById<NumberPicker>(R.id.np_feed_count)!!
        val weight = dialog.findViewById<TextView>(R.id.tv_feed_weight)!!
        assertEquals(listOf(1, 5, 2), listOf(picker.minValue, picker.maxValue, picker.value))
        // The label is portions times weight: 2 × 10 gives "about 20 g".
        assertEquals("(about 20 g)", weight.text.toString())

        // This moves the wheel to 4 without notifying, so the label still shows 20 g. The
        // reflective call then picks 3 with notify true, giving 3 × 10 = 30 g.
        picker.value = 4
        // the wheel tells its listener; a value set in code does not, so the label follows the wheel
        picker.javaClass.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, 3, true)
        assertEquals("(about 30 g)", weight.text.toString())

        dialog.findViewById<android.view.View>(R.id.btn_feed)!!.performClick()
        assertFalse(dialog.isShowing)
        // Waits up to 30 real seconds for any toast, idling the main looper every 10 ms.
        val end = System.currentTimeMillis() + 30_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(activity.getString(R.string.manual_feed_success), ShadowToast.getTextOfLatestToast())
    }
}
