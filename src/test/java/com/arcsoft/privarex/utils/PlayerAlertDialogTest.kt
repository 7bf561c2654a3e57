/*
 * Builds a confirm dialog on a Robolectric activity through the builder's block, shows it and
 * checks its views by id. The title shows the given text and the negative button is hidden. The
 * positive button stays disabled until the confirm box is ticked, then runs its action once on a
 * click.
 */
package com.arcsoft.privarex.utils

import android.os.SystemClock
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.privarex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerAlertDialogTest {

    @Test
    fun aConfirmDialogAcceptsOnlyOnceTheBoxIsTickedAndAnEmptyButtonIsHidden() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        var accepted = 0
        val dialog = PlayerAlertDialog.Builder(activity) {
            title = "Update the doorbell?"
            message = "It restarts once done."
            setPositiveButton("Update") { accepted++ }
            // A null text for the negative button is what the assert below expects to leave that
            // button GONE.
            setNegativeButton(null as String?, null)
            setNeedConfirm(true)
        }.create()
        dialog.show()

        val positive = dialog.findViewById<TextView>(R.id.positive_button)!!
        assertEquals("Update the doorbell?", dialog.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.negative_button)!!.visibility)
        assertFalse(positive.isEnabled)

        dialog.findViewById<CheckBox>(R.id.cb_confirm)!!.isChecked = true
        assertTrue(positive.isEnabled)
        // Advances the Robolectric clock by one second before the click; the assert below expects
        // the click to be taken after that gap.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000)
        positive.performClick()
        assertEquals(1, accepted)
    }
}
