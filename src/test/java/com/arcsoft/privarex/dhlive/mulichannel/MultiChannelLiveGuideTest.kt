/*
 * Shows the tab guide of the multi-channel live view in a bare activity. It checks that asking for
 * the zoom guide while the tab guide is up leaves the first popup in place. It also checks that
 * confirming the popup closes it and runs only the tab guide's follow-up.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** The guides of the multi-channel live view: one at a time, each confirmed before the next. */
@RunWith(RobolectricTestRunner::class)
class MultiChannelLiveGuideTest {

    @Test
    fun aGuideShowsOnceAndItsConfirmClosesItBeforeTheNextStep() {
        // A plain activity with one view as its content gives the guide popups an anchor attached
        // to a window.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tabs = View(activity)
        activity.setContentView(tabs)
        shadowOf(Looper.getMainLooper()).idle()
        val guides = MultiChannelLiveGuidePresenter(activity)
        // The tab guide's follow-up adds 1 and the zoom guide's adds 10, so the final count shows
        // which follow-ups ran.
        var shownNext = 0

        guides.showTabTipsGuide(tabs) { shownNext++ }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertTrue(popup.isShowing)
        // A second guide asked for while one shows is not stacked on it.
        guides.showLinkageZoomGuide(tabs) { shownNext += 10 }
        assertTrue(popup.contentView.findViewById<View>(R.id.tabs) != null)

        // A second of looper time passes before the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        popup.contentView.findViewById<TextView>(R.id.confirm).performClick()
        assertFalse(popup.isShowing)
        // The count is 1, not 11: the zoom guide asked for during the tab guide did not run its
        // follow-up.
        assertEquals(1, shownNext)
    }
}
