/*
 * Starts the app from the splash screen with an account already signed in and checks what the main
 * screen shows from the cloud. This covers the device list, the events and notices of the messages
 * tab, filtering events by camera, the tip for an account without cameras, pull-to-refresh, and
 * each bottom tab followed by the back key. The setup seeds one camera with a cloud service and
 * one event today. Tests that need more data add it before start(), or after start() and then
 * refresh. Because cloud answers come on workers, the waits are either fixed rounds of sleeping
 * and idling or StartApp.idleUntil with a condition.
 */
package com.arcsoft.closeli.dhmain2.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.StartApp.Companion.texts
import com.arcsoft.closeli.dhlive.LiveFromCard
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.MessageTemplateBean
import com.v2.clhttpclient.api.model.NotifyMessageBean
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A start with an account signed in ends on the main screen, which shows what the account has in the cloud. */
@RunWith(RobolectricTestRunner::class)
class NewMainActivityTest {

    @Before
    fun signedInWithACamera() {
        StartApp.firstStartState()
        // Taken once, so that the cloud service and the event are built from the same moment.
        val now = System.currentTimeMillis()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }
            // its cloud service keeps its events
            store.data().deviceServices["cam-1"] = LiveFromCard.cloudService(now)
            store.data().events.add(EventInfoV7().apply {
                eventId = "e-1"; deviceId = "cam-1"; eventType = 1
                // Starts one minute after the start of today and lasts 30 seconds, so the event
                // falls in the day that the messages tab lists.
                startTime = SystemUtils.getStartTimeOfDay(now) + 60_000; endTime = startTime + 30_000
            })
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
    }

    @After
    fun signOut() = LiveFromCard.close()

    /**
     * Launches the splash screen and follows the start to the activity it ends on, which every
     * test then uses.
     */
    private fun start(): Activity =
        StartApp.follow(StartApp.launch(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)))

    @Test
    fun theDeviceListShowsTheCameraOfTheAccountAndItsCardOpensTheLiveView() {
        val main = start()
        assertTrue(main is NewMainActivity)
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        // single() fails unless exactly one laid-out row shows the camera's name.
        val card = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == "Front door" }

        card.performClick()
        // Compared by class name as a string, so the live view activity needs no import here.
        assertEquals("com.arcsoft.closeli.dhlive.LivePreviewActivity", shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun theMessagesTabShowsTheEventsOfTheCamera() {
        val main = start()
        main.findViewById<ViewGroup>(R.id.bottom_tabs).getChildAt(1).performClick()
        // the events of the day come from the cloud on a worker
        repeat(3) { Thread.sleep(300); StartApp.idle() }
        val events = texts(main.findViewById(R.id.rv_events))
        // Passing the texts as the message shows on failure what the list held. The test expects
        // an event of type 1 to read "Motion detected".
        assertTrue(events.toString(), events.containsAll(listOf("Motion detected", "Front door")))
    }

    @Test
    fun pullingTheListDownFollowsADeviceAddedAndOneRemovedInTheCloud() {
        val main = start()
        val store = CloudStore.get()
        // The changes are made after the screen is up, so only the pull-down refresh can bring
        // them onto the list.
        synchronized(store) {
            store.data().devices.remove("cam-1")
            store.data().devices["cam-2"] = DeviceInfo().apply { deviceid = "cam-2"; did = "did-2"; devicename = "Back yard"; owner = "ann" }
            store.save()
        }
        StartApp.pullDownDeviceList(main)

        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        val names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_device_name)?.text?.toString() }
        // Requires that the removed camera is gone and the added one shown, with nothing else in
        // the list.
        assertEquals(listOf("Back yard"), names)
    }

    @Test
    fun theMessagesTabShowsOnlyTheEventsOfTheCameraPicked() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().devices["cam-2"] = DeviceInfo().apply { deviceid = "cam-2"; did = "did-2"; devicename = "Back yard"; owner = "ann" }
            // The second camera gets the first camera's service object. The !! fails if the setup
            // did not store that service.
            store.data().deviceServices["cam-2"] = store.data().deviceServices["cam-1"]!!
            // Two minutes into today, so the second camera's event follows the first camera's
            // event.
            val start = SystemUtils.getStartTimeOfDay(System.currentTimeMillis()) + 120_000
            store.data().events.add(EventInfoV7().apply { eventId = "e-2"; deviceId = "cam-2"; eventType = 1; startTime = start; endTime = start + 30_000 })
            store.save()
        }
        val main = start()
        main.findViewById<ViewGroup>(R.id.bottom_tabs).getChildAt(1).performClick()
        StartApp.idle()
        StartApp.idleUntil { texts(main.findViewById(R.id.rv_events)).containsAll(listOf("Front door", "Back yard")) }
        assertTrue(texts(main.findViewById(R.id.rv_events)).containsAll(listOf("Front door", "Back yard")))

        // Opens the camera picker, which the test reads as the latest popup window.
        main.findViewById<View>(R.id.rl_device_list).performClick()
        val cameras = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        // The popup's list is not laid out by itself here, so it is measured and laid out at 800
        // by 1600 to create its rows. Without this, childCount stays 0.
        cameras.measure(0, 0); cameras.layout(0, 0, 800, 1600)
        (0 until cameras.childCount).map { cameras.getChildAt(it) }
            .single { texts(it).contains("Back yard") }.performClick()
        StartApp.idle()
        // Waits until the list shows the picked camera's event and no longer shows the other
        // camera's event.
        StartApp.idleUntil { texts(main.findViewById(R.id.rv_events)).let { "Back yard" in it && "Front door" !in it } }

        val events = texts(main.findViewById(R.id.rv_events))
        assertTrue(events.toString(), "Back yard" in events && "Front door" !in events)
    }

    @Test
    fun theMessagesTabOfAnAccountWithoutCamerasSaysSo() {
        // Removing the only camera leaves the account with none.
        CloudStore.get().let { synchronized(it) { it.data().devices.remove("cam-1"); it.save() } }
        val main = start()
        main.findViewById<ViewGroup>(R.id.bottom_tabs).getChildAt(1).performClick()
        repeat(3) { Thread.sleep(300); StartApp.idle() }

        val tips = main.findViewById<TextView>(R.id.tv_tips)
        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals(main.getString(R.string.message_no_device), tips.text.toString())
        // The event list is hidden while the tip is shown.
        assertEquals(View.GONE, main.findViewById<View>(R.id.rv_events).visibility)
    }

    @Test
    fun theNoticesPageOfTheMessagesTabShowsTheNoticesOfTheAccount() {
        val store = CloudStore.get()
        synchronized(store) {
            // The notice's templateKvs maps the placeholder {d} to the camera's name. The expected
            // text shows the placeholder in the template's content replaced by that name.
            store.data().notices["ann"] = mutableListOf(NotifyMessageBean().apply {
                msgId = "n-1"; templateId = "t-1"; msgTime = System.currentTimeMillis(); templateKvs = mapOf("{d}" to "Front door")
            })
            store.data().messageTemplates[""] = mutableListOf(MessageTemplateBean().apply {
                templateCode = "t-1"; title = "Service ends soon"; content = "The cloud service of {d} ends in 3 days"
            })
            store.save()
        }
        val main = start()
        main.findViewById<ViewGroup>(R.id.bottom_tabs).getChildAt(1).performClick()
        // Switches the messages tab from its events to its notices page.
        main.findViewById<View>(R.id.tv_tab_notices).performClick()
        repeat(3) { Thread.sleep(300); StartApp.idle() }
        val notices = texts(main.findViewById(R.id.recycler))
        assertTrue(notices.toString(), notices.containsAll(listOf("Service ends soon", "The cloud service of Front door ends in 3 days")))
    }

    @Test
    fun eachTabShowsItsPageAndTheBackKeyLeavesTheMainScreen() {
        val main = start()
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_tabs)
        val pager = main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager)
        // Taps each tab in order. A tab that starts an activity is recorded by that activity's
        // simple name. Every other tab is recorded by the class of the pager's current page, which
        // must be resumed.
        val pages = (0 until tabs.childCount).map { i ->
            tabs.getChildAt(i).performClick()
            StartApp.idle()
            shadowOf(main).nextStartedActivity?.component?.className?.substringAfterLast(".") // the assistant tab opens its page
                ?: (pager.adapter as NewMainActivity.ViewPager2Adapter).fragments[pager.currentItem].also { assertTrue(it.isResumed) }.javaClass.simpleName
        }
        // Five tabs, where the third opens an activity instead of a page.
        assertEquals(listOf("DeviceListFragment", "MainMessageFragment", "AIHelperActivity", "CloudFragment", "MineFragment"), pages)

        // Sends a complete press of the back key, first down and then up.
        for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) {
            main.dispatchKeyEvent(android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK))
        }
        assertTrue(main.isFinishing)
    }
}

