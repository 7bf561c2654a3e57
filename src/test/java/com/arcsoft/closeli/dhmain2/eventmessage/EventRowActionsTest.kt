/*
 * Tests the actions on single rows of the messages tab against CloudStore. Before each test,
 * account "ann" gets camera cam-1 with cloud service and two motion events today, at 00:01:00 and
 * 00:02:00, 30 s each; the store is saved, then the account is signed in. One test long-presses a
 * row and deletes it through the confirm dialog. The other saves a row's clip to the cloud album.
 * Each test then checks both the store and the rows on screen, and close tears the activity down
 * and clears device and cloud state.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.StartApp.Companion.texts
import com.arcsoft.closeli.dhlive.LiveFromCard
import com.arcsoft.closeli.dhmain2.main.NewMainActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Deleting an event and saving its clip to the cloud album: the event pages offer neither (their
 * clip saving is a piece nothing registers); the messages tab's rows do.
 */
@RunWith(RobolectricTestRunner::class)
class EventRowActionsTest {
    private var controller: ActivityController<NewMainActivity>? = null
    /**
     * A getter, so each use calls CloudStore.get() afresh instead of holding one reference.
     */
    private val store get() = CloudStore.get()
    private val today = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        StartApp.idle()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Before
    fun twoEventsOfACameraWithCloudRecording() {
        val now = System.currentTimeMillis()
        // The same order as in the other event tests: first start state, then the store is written
        // and saved, and only then sign-in.
        StartApp.firstStartState()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }
            store.data().deviceServices["cam-1"] = LiveFromCard.cloudService(now)
            // Offsets of 60 000 and 120 000 ms from midnight, shown as 00:01:00 and 00:02:00.
            listOf("e-1" to 60_000L, "e-2" to 120_000L).forEach { (id, at) ->
                store.data().events.add(EventInfoV7().apply {
                    eventId = id; deviceId = "cam-1"; eventType = 1; startTime = today + at; endTime = today + at + 30_000
                })
            }
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
    }

    @Test
    fun anEventPickedInTheListIsDeletedFromTheCloud() {
        val main = messagesTab()
        val list = main.findViewById<RecyclerView>(R.id.rv_events)
        // A long press is expected to enter choosing mode with that row picked.
        rowAt(list, "00:01:00").performLongClick()
        main.findViewById<View>(R.id.tv_delete_event).performClick()
        // The confirm button is found in the dialog by its id, bt_confirm.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_confirm).performClick()
        settle()

        // Only the row that was not picked, e-2, is left in the store.
        assertEquals(listOf("e-2"), store.data().events.map { it.eventId })
        val shown = texts(list)
        assertTrue(shown.toString(), "00:02:00" in shown && "00:01:00" !in shown)
    }

    @Test
    fun anEventsClipIsSavedToTheCloudAlbumFromItsRow() {
        val main = messagesTab()
        val list = main.findViewById<RecyclerView>(R.id.rv_events)
        // Saves the clip of the 00:02:00 event only.
        rowAt(list, "00:02:00").findViewById<View>(R.id.btn_event_collect).performClick()
        settle()

        // Exactly one clip, starting at the event's start, today + 120 000.
        assertEquals(listOf(today + 120_000L), store.data().clips.map { it.startTime })
        assertEquals(main.getString(R.string.processed_check_it_later_in_the_cloud_album), ShadowToast.getTextOfLatestToast())
    }

    private fun messagesTab(): NewMainActivity {
        // Child 1 of bottom_tabs is taken to be the messages tab. settle runs before and after the
        // tap so the tab and its first load are in place.
        val main = Robolectric.buildActivity(NewMainActivity::class.java).setup().also { controller = it }.get()
        settle()
        main.findViewById<ViewGroup>(R.id.bottom_tabs).getChildAt(1).performClick()
        settle()
        return main
    }

    /**
     * Only laid-out children are searched, and single fails when no row, or more than one,
     * contains time.
     */
    private fun rowAt(list: RecyclerView, time: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.single { time in texts(it) }

    /**
     * Three rounds of a 300 ms sleep, each followed by an idle, so background work can post back.
     */
    private fun settle() = repeat(3) { Thread.sleep(300); StartApp.idle() }

}
