/*
 * Shows the rate reminder in a bare activity and follows the rate-now path. Showing the dialog
 * stamps RateTimestamp in the GeneralInfo preferences. Tapping rate now closes the dialog, starts
 * a market view intent for the app's own package and sets the stamp to 0.
 */
package com.arcsoft.privarex.dhmain2.main

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateAppHelperTest {

    @Test
    fun rateNowOpensTheStoreAndTheReminderNeverComesBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val preferences = EncryptPreference.getInstance(activity.applicationContext, "GeneralInfo")

        // With fresh preferences the call shows the dialog and returns true.
        assertTrue(RateAppHelper.showDialogToRemind(activity, preferences))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The -1 default tells a missing stamp apart from a written one, which must be positive.
        val shownAt = preferences.getLong("RateTimestamp", -1L)
        assertTrue(shownAt > 0)

        dialog.findViewById<android.view.View>(R.id.cv_rate_now).performClick()
        assertFalse(dialog.isShowing)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=" + activity.packageName, intent.dataString)
        // After rating now, the stamp is set to 0.
        assertEquals(0L, preferences.getLong("RateTimestamp", -1L))
    }
}
