/*
 * Drives the messages tab of NewMainActivity against the in-memory CloudStore and checks what
 * rv_events shows. Before each test, the store gets account "ann" with one camera, cam-1, that has
 * motion and person detection switched on and a cloud service. The store is saved and the account
 * is signed in. Each test stores events with keep, opens the tab with messagesTab, works the
 * filters, scrolling, refresh or row buttons, then reads the texts of the rows on screen or the
 * store itself. Every read or write of the store's data holds the store's monitor. settle gives
 * work off the main thread time to post back before each check.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.StartApp.Companion.texts
import com.arcsoft.closeli.dhlive.LiveFromCard
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailImageActivity
import com.arcsoft.closeli.dhmain2.main.NewMainActivity
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The events page of the messages tab: its filters by type and by day, its days loaded as they come on screen, its empty state, and opening an event. */
@RunWith(RobolectricTestRunner::class)
class EventListTest {
    /**
     * Event times are offsets from the start of today, and rows show start times as clock times:
     * today + 60_000 is expected on screen as "00:01:00".
     */
    private val today = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
    /**
     * Stays null until messagesTab builds an activity; close tears down only what was built.
     */
    private var controller: ActivityController<NewMainActivity>? = null

    @Before
    fun signedInWithACamera() {
        StartApp.firstStartState()
        val now = System.currentTimeMillis()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }
            store.data().settings["cam-1"] = SettingProfile().apply {
                // The "Person" pick in the type filter depends on these settings supporting person
                // detection.
                general.motionDetectStatus = SupportValue(1, "On")
                general.peopleDetectionCam = SupportValue(1, "On")
            }
            // Gives the camera a cloud service that starts now; the empty-state test removes it to
            // get the offer to buy one.
            store.data().deviceServices["cam-1"] = LiveFromCard.cloudService(now)
            store.save()
        }
        // Sign-in comes after store.save, so the account, camera and settings it will look up are
        // already stored.
        StartApp.keptSignIn("ann", "t-ann")
    }

    @After
    fun close() {
        // The safe calls do nothing when no activity was built; otherwise pause, stop and destroy
        // run in lifecycle order.
        controller?.pause()?.stop()?.destroy()
        StartApp.idle()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Every event lasts 30 s from its start. image = true makes it a picture event, which opens
     * MessageDetailImageActivity instead of the video page.
     */
    private fun event(id: String, type: Int, start: Long, image: Boolean = false) = EventInfoV7().apply {
        eventId = id; deviceId = "cam-1"; eventType = type; startTime = start; endTime = start + 30_000; isImage = image
    }

    /**
     * Events stored after the tab is open do not show until the list reloads, as the
     * pull-to-refresh test checks.
     */
    private fun keep(vararg events: EventInfoV7) {
        val store = CloudStore.get()
        synchronized(store) { store.data().events.addAll(events); store.save() }
    }

    /**
     * Three rounds of a 300 ms sleep followed by StartApp.idle, about 0.9 s in all. The sleeps let
     * background work finish and post back, and the idles run what it posted.
     */
    private fun settle() = repeat(3) { Thread.sleep(300); StartApp.idle() }

    /** The main screen with its messages tab in front. */
    private fun messagesTab(): NewMainActivity {
        val main = Robolectric.buildActivity(NewMainActivity::class.java).setup().also { controller = it }.get()
        settle()
        // The tab is chosen by position, so reordering the children of bottom_tabs breaks every
        // test here.
        main.findViewById<ViewGroup>(R.id.bottom_tabs).getChildAt(1).performClick()
        settle()
        return main
    }

    /**
     * Only rows the RecyclerView has laid out are its children, so a day that is off screen is
     * missing from this list even when it is loaded.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** Taps the row of the popup in front that shows text. */
    private fun pick(text: String) {
        // The popup is never drawn, so it is measured and laid out by hand at 800 by 4000 px to
        // make its rows. single then fails when no row, or more than one, starts with text.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        popup.measure(0, 0); popup.layout(0, 0, 800, 4000)
        rows(popup).single { texts(it).any { t -> t.startsWith(text) } }.performClick()
        settle()
    }

    /** One event a day over the last days, the older the later in the day: 00:01, 00:02, ... */
    private fun oneEventADay(days: Int) =
        keep(*(0 until days).map { event("e-$it", 1, today - it * DAY + (it + 1) * 60_000L) }.toTypedArray())

    /** Flings the list up by a screen, as a finger does; it loads what comes on screen when it stops. */
    private fun flingUp(list: RecyclerView) {
        // Scrolls by the list's own height. settle lets the scroll stop and the days that came on
        // screen load.
        list.smoothScrollBy(0, list.height)
        settle()
    }

    @Test
    fun pickingAnEventTypeLeavesOnlyTheEventsOfThatType() {
        // Type 1 is expected to show as "Motion detected" and type 4 as "Person detected".
        keep(event("e-1", 1, today + 60_000), event("e-2", 4, today + 120_000))
        val main = messagesTab()
        assertTrue(texts(main.findViewById(R.id.rv_events)).containsAll(listOf("Motion detected", "Person detected")))

        main.findViewById<View>(R.id.rl_event_type).performClick()
        // The match is by prefix, so "Person" picks the row whose text starts with it.
        pick("Person")

        val shown = texts(main.findViewById(R.id.rv_events))
        assertTrue(shown.toString(), "Person detected" in shown && "Motion detected" !in shown)
        // The type label takes the picked type's name.
        assertEquals("Person", main.findViewById<TextView>(R.id.tv_event_type).text.toString())
    }

    @Test
    fun pullingTheListDownShowsAnEventThatCameSince() {
        keep(event("e-1", 1, today + 60_000))
        val main = messagesTab()
        // This second event is stored after the tab loaded, and settle alone does not bring it in.
        keep(event("e-2", 4, today + 120_000))
        settle()
        assertTrue("Person detected" !in texts(main.findViewById(R.id.rv_events)))

        // autoRefresh starts the pull-down refresh from code, as a pull would.
        main.findViewById<SmartRefreshLayout>(R.id.srl_events).autoRefresh()
        settle()

        assertTrue(texts(main.findViewById(R.id.rv_events)).containsAll(listOf("Motion detected", "Person detected")))
    }

    @Test
    fun theDaysFurtherDownLoadAsTheListIsScrolledToThem() {
        // Twelve days: the event of today is at 00:01:00 and the event eleven days back (it = 11)
        // is at 00:12:00.
        oneEventADay(12)
        val main = messagesTab()
        val list = main.findViewById<RecyclerView>(R.id.rv_events)
        // the newest days are on screen with their events; the oldest is not loaded yet
        assertTrue("00:01:00" in texts(list))
        // The oldest day is too far down to be loaded yet.
        assertTrue("00:12:00" !in texts(list))

        // Up to 20 flings, stopping once the oldest day shows. The loop itself never fails; the
        // assertion after it does.
        repeat(20) { if ("00:12:00" !in texts(list)) flingUp(list) }

        assertTrue(texts(list).toString(), "00:12:00" in texts(list))
    }

    @Test
    fun aDayThatFailsToLoadSaysSoAndATapLoadsItAgain() {
        oneEventADay(12)
        val main = messagesTab()
        val list = main.findViewById<RecyclerView>(R.id.rv_events)
        // the cloud stops answering for the camera
        val store = CloudStore.get()
        // The DeviceInfo is held so it can be put back before the retry; !! fails the test if
        // cam-1 was not stored.
        val device = synchronized(store) { store.data().devices.remove("cam-1")!! }

        flingUp(list)
        // After one fling, exactly one row on screen is expected to carry the load-failed text.
        val failed = rows(list).single { main.getString(R.string.message_day_load_failed) in texts(it) }
        // Put back before the tap, so the retry finds the camera again.
        synchronized(store) { store.data().devices["cam-1"] = device }
        failed.performClick()
        settle()

        assertTrue(texts(list).toString(), main.getString(R.string.message_day_load_failed) !in texts(list))
        // The event from three days back (it = 3, so 00:04:00) is expected on screen once the
        // failed day reloads.
        assertTrue(texts(list).toString(), "00:04:00" in texts(list))
    }

    @Test
    fun pickingADayJumpsToItAndLoadsItsEvents() {
        oneEventADay(12)
        val main = messagesTab()
        val list = main.findViewById<RecyclerView>(R.id.rv_events)
        // Midday of the day nine days back. Its only event is e-9, at 9 + 1 = 10 minutes past
        // midnight, so 00:10:00.
        val day = today - 9 * DAY + DAY / 2
        // Opens the day picker and taps the row that starts with the date of time in yyyy-MM-dd
        // form.
        fun pickDay(time: Long) {
            main.findViewById<View>(R.id.rl_timer).performClick()
            pick(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time)))
        }

        pickDay(day)
        // After the jump, the picked day's event shows and today's event is off the list.
        assertTrue(texts(list).toString(), "00:10:00" in texts(list) && "00:01:00" !in texts(list))
        // The day label shows the picked day as MM-dd.
        assertEquals(SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(day)),
            main.findViewById<TextView>(R.id.tv_timer).text.toString())

        // a day whose events are loaded already: back to today
        pickDay(today)
        // Today is loaded already, so jumping back to it shows its event again without another
        // load.
        assertTrue(texts(list).toString(), "00:01:00" in texts(list))
    }

    @Test
    fun anAccountWithTheAiServiceFindsTheEventsOfTheDayThatMatchWhatItAsks() {
        keep(event("e-1", 1, today + 60_000), event("e-2", 4, today + 120_000))
        CloudStore.get().let { synchronized(it) {
            // An AI package for "ann" that is initialised and runs from a day ago to 30 days
            // ahead. Its start and end are millisecond times stored as strings.
            it.data().userServices["ann"] = mutableListOf(ServicePackageBean().apply {
                serviceType = UserServicePackageType.AI.id; serviceInit = 1
                startTime = (today - DAY).toString(); endTime = (today + 30 * DAY).toString()
            })
            it.save()
        } }
        val main = messagesTab()

        // With this package, the AI search bar is expected to be shown.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_ai_search).visibility)
        // Asking for "person" is expected to keep only the type 4 event.
        main.findViewById<EditText>(R.id.et_ai_query_text).setText("person")
        main.findViewById<View>(R.id.iv_ai_search).performClick()
        settle()

        val shown = texts(main.findViewById(R.id.rv_events))
        assertTrue(shown.toString(), "Person detected" in shown && "Motion detected" !in shown)
    }

    @Test
    fun aCameraWithoutEventsOrCloudServiceShowsTheEmptyStateAndOffersTheService() {
        // No events are stored, and with the cloud service removed the tab should show its empty
        // state.
        CloudStore.get().let { synchronized(it) { it.data().deviceServices.remove("cam-1"); it.save() } }
        val main = messagesTab()

        val tips = main.findViewById<TextView>(R.id.tv_tips)
        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals(main.getString(R.string.cloud_without_any_alarm_event), tips.text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.rv_events).visibility)

        main.findViewById<View>(R.id.buy_service).performClick()
        // buy_service is expected to start DHWebActivity. nextStartedActivity takes that intent
        // off Robolectric's queue of started activities.
        assertEquals(DHWebActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun aVideoEventOpensItsPlayerAndAPictureEventItsPicture() {
        keep(event("e-1", 1, today + 60_000), event("e-2", 4, today + 120_000, image = true))
        val main = messagesTab()
        val list = main.findViewById<RecyclerView>(R.id.rv_events)

        rows(list).single { "Motion detected" in texts(it) }.performClick()
        // Each click's intent is read right after the click, because nextStartedActivity hands
        // them out in the order they were started.
        val video = shadowOf(main).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, video.component?.className)
        // The video page gets the camera id in ".src" and the event start in ".starttime".
        assertEquals("cam-1", video.getStringExtra(".src"))
        assertEquals(today + 60_000, video.getLongExtra(".starttime", 0))

        rows(list).single { "Person detected" in texts(it) }.performClick()
        val picture = shadowOf(main).nextStartedActivity
        assertEquals(MessageDetailImageActivity::class.java.name, picture.component?.className)
        // The picture page gets the same start time, today + 120_000.
        assertEquals(today + 120_000, picture.getLongExtra(".starttime", 0))
    }

    @Test
    fun theEditButtonChoosesAllEventsAndDeletesThem() {
        keep(event("e-1", 1, today + 60_000), event("e-2", 4, today + 120_000))
        val main = messagesTab()
        val edit = main.findViewById<TextView>(R.id.tv_message_edit)

        // Entering edit mode turns the button's text into its "done" string.
        edit.performClick()
        assertEquals(main.getString(R.string.home_message_edit_done), edit.text.toString())
        // The box is marked pressed, as a touch would leave it, before it is clicked.
        main.findViewById<CheckBox>(R.id.cb_choose_all).apply { isPressed = true; performClick() }
        // Deleting asks for confirmation in a CommonAlertDialog, which is confirmed next.
        main.findViewById<View>(R.id.tv_delete_event).performClick()
        (ShadowDialog.getLatestDialog() as CommonAlertDialog).viewBinding.btConfirm.performClick()
        settle()

        // Both events are gone from the store itself, not just from the screen.
        assertTrue(CloudStore.get().let { synchronized(it) { it.data().events.isEmpty() } })
        assertTrue("Motion detected" !in texts(main.findViewById(R.id.rv_events)))
        // After the delete, edit mode ends and the button shows its edit text again.
        assertEquals(main.getString(R.string.home_message_edit), edit.text.toString())
    }

    @Test
    fun savingAVideoEventMakesAClipOfItInTheCloudAlbum() {
        keep(event("e-1", 1, today + 60_000))
        val main = messagesTab()

        // Each row carries its own collect button, btn_event_collect.
        rows(main.findViewById(R.id.rv_events)).single { "Motion detected" in texts(it) }
            .findViewById<View>(R.id.btn_event_collect).performClick()
        settle()

        val clips = CloudStore.get().let { synchronized(it) { it.data().clips.toList() } }
        // One clip is expected, with the camera id and the event's start time, today + 60_000.
        assertEquals(listOf("cam-1" to today + 60_000), clips.map { it.srcId to it.startTime })
        assertEquals(main.getString(R.string.processed_check_it_later_in_the_cloud_album), ShadowToast.getTextOfLatestToast())
    }

    private companion object {
        /**
         * Milliseconds in 24 hours.
         */
        const val DAY = 86_400_000L
    }
}
