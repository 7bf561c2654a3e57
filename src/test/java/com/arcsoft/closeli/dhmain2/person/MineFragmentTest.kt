/*
 * Hosts MineFragment in a bare AppCompatActivity and checks three things. The header shows
 * CloudManager's user name, the account row opens ContentActivity with fragment type 4, and the
 * feedback row opens FeedbackActivity. The user name is set before the fragment is added, so the
 * header reads it when it is first drawn.
 */
package com.arcsoft.closeli.dhmain2.person

import com.arcsoft.closeli.StartApp
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.closeli.dhmain2.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    @Test
    fun minePageShowsTheAccountAndOpensItsPages() {
        CloudManager.getInstance().accountInfo.userName = "Ann"
        // Clears StartApp's tap guards before any click, so guard state from earlier work in the
        // process does not hold back the first click.
        StartApp.resetTapGuards()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views exist before the looper is
        // advanced.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        // Advances the paused main looper's clock by two seconds so the fragment's posted and
        // delayed work has run before the header is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals("Ann", activity.findViewById<TextView>(R.id.header_account).text.toString())

        activity.findViewById<android.view.View>(R.id.account_content).performClick()
        val account = shadowOf(activity).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, account.component!!.className)
        // 4 is the same fragment type that AccountFragmentTest passes to open the account page.
        assertEquals(4, account.getIntExtra(ContentActivity.EXTRA_FRAGMENT_TYPE, -1))

        // Past the guard against quick double clicks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        activity.findViewById<android.view.View>(R.id.tv_feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
