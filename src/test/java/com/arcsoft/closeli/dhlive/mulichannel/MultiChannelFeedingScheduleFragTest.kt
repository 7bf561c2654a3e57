/*
 * Checks the feeding-records tab of a feeder. The store holds one account, an online feeder and
 * four events, and only some of them are today's feedings. A MultiChannelFeedingScheduleFrag for
 * the feeder is added to a bare AppCompatActivity. After the main looper is idled, the tab must
 * show a title with today's totals, a list in place of the empty view, and two rows. Tapping the
 * first row starts RnFeedingRecordActivity with the feeder's srcId.
 */
package com.arcsoft.closeli.dhlive.mulichannel

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.rn.pages.RnFeedingRecordActivity
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feeding-records tab of a pet feeder's multi-channel live view: today's feedings from the cloud. */
@RunWith(RobolectricTestRunner::class)
class MultiChannelFeedingScheduleFragTest {

    @After
    fun signOut() {
        CloudManager.getInstance().logout()
    }

    @Test
    fun todaysFeedingEventsAreListedWithPlannedAndFedPortionsAndOpenTheRecordPage() {
        val now = System.currentTimeMillis()
        // Each event starts and ends at the same instant; extraField carries the feed counts as
        // JSON.
        fun event(id: String, type: Int, at: Long, extra: String?) = EventInfoV7().apply {
            eventId = id; deviceId = "feeder-2"; eventType = type; startTime = at; endTime = at; extraField = extra
        }
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["feeder-2"] = DeviceInfo().apply { deviceid = "feeder-2"; owner = "ann"; online = true }
            // Of these, only f1 and f2 are today's events of types 491 and 492. The title's 3
            // planned and 2 fed come from f1's planCount and feedNum, f3 falls on an earlier day,
            // and f4 is of type 1.
            store.data().events.addAll(listOf(
                event("f1", 491, now, """{"feedNum":2,"planCount":3}"""),
                event("f2", 492, now, null),                                   // out of food
                event("f3", 491, now - 2 * 24 * 3600 * 1000L, """{"feedNum":5}"""), // an earlier day
                event("f4", 1, now, null)                                      // not a feeding
            ))
            store.save()
        }
        // The token matches ann's, the owner of feeder-2, so the cloud answers for that account.
        CloudManager.getInstance().accountInfo.token = "t-ann"
        // The frag gets this CameraInfo directly; it is not saved in DeviceManager.
        val feeder = CameraInfo().apply { srcId = "feeder-2"; isOnline = true }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MultiChannelFeedingScheduleFrag(feeder)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.findViewById<View>(android.R.id.content)
        assertEquals("Today: 3 portions planned, 2 fed",
            root.findViewById<android.widget.TextView>(R.id.tv_pet_record_title).text.toString())
        val list = root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_feeding_schedule)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_no_record).visibility)
        // A fixed 1000 by 400 layout makes the RecyclerView create its rows; without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 400)
        // Two rows, for f1 and f2.
        assertEquals(2, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(RnFeedingRecordActivity::class.java.name, opened.component!!.className)
        // The record page is told which feeder through the srcId extra.
        assertEquals("feeder-2", opened.getStringExtra("srcId"))
    }
}
