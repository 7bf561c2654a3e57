/*
 * Hosts DeviceHelpTipsFragment, with no arguments, in a bare activity. It checks that the fragment
 * lists five steps in tips_step, ending with the step5 string, and that the feed_back text holds
 * exactly one ClickableSpan which starts FeedbackActivity. commitNow attaches the fragment's views
 * synchronously, so findViewById works straight after it.
 */
package com.arcsoft.privarex.fragment

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.dhmain2.feedback.FeedbackActivity
import com.arcsoft.privarex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceHelpTipsFragmentTest {

    @Test
    fun aCameraWithoutItsRecordGetsTheFiveStepsAndTheFeedbackLinkOpensFeedback() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DeviceHelpTipsFragment())
            .commitNow()

        val steps = activity.findViewById<LinearLayout>(R.id.tips_step)
        assertEquals(5, steps.childCount)
        assertEquals(activity.getString(R.string.ipc_camera_feed_back_step5), (steps.getChildAt(4) as TextView).text.toString())

        val feedback = activity.findViewById<TextView>(R.id.feed_back)
        val text = feedback.text as Spanned
        // single() fails unless exactly one span is present. onClick is called directly rather
        // than by simulating a touch.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(feedback)
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
