/*
 * Robolectric tests of the purchase paths on both event pages for a camera that has no cloud plan
 * in the store. Setup runs the app's process start, stores the account and device, registers the
 * camera with region eu, and refreshes its service packages so they match the current store.
 * open() builds either page from the same extras. Each test then follows the intents the page
 * fires. The picture page's notice link goes straight to the web page. The video page's purchase
 * button goes to the service package list, which forwards to the web page and finishes itself.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import com.arcsoft.closeli.StartApp
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.h5.DHWebActivity
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.runBlocking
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
import java.time.Duration

/** The event pages of a camera without cloud recording lead to its purchase (a camera no other test gives a plan). */
@RunWith(RobolectricTestRunner::class)
class EventDetailPurchaseTest {
    /**
     * Every controller a test opens. close() destroys them newest first.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun aCameraWithoutCloudRecording() {
        StartApp.processStart()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-9"] = DeviceInfo().apply { deviceid = "cam-9"; owner = "ann" }
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        // The region set here is what the video test later expects to find as region=eu in the
        // payment URL.
        val camera = CameraInfo().apply { srcId = "cam-9"; channelNo = 0; region = "eu" }
        DeviceManager.getInstance().saveCameraInfo(camera)
        // its services as the device list reads them (none), not what an earlier test left
        runBlocking { ServicePackageManager.refreshFromNetwork(listOf(camera), false) }
    }

    @After
    fun close() {
        // Reverse order tears down the list page before the event page that started it. The final
        // idle runs what teardown posts.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePictureEventsNoticeLinksToTheCloudPlanOfTheCamera() {
        val page = open(MessageDetailImageActivity::class.java)
        val notice = page.findViewById<TextView>(R.id.event_cloud_message)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.event_cloud_layout).visibility)

        val text = notice.text as Spanned
        // single() fails the test unless the notice carries exactly one clickable span. Calling
        // its onClick directly takes the place of a tap on the link.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(notice)

        // nextStartedActivity returns the recorded intent once and removes it from the shadow's
        // queue.
        val pay = shadowOf(page).nextStartedActivity
        assertEquals(DHWebActivity::class.java.name, pay.component?.className)
        // The web page's URL extra must name this camera.
        assertTrue(pay.getStringExtra("..url")!!.contains("cam-9"))
    }

    @Test
    fun theVideoEventsBuyButtonOpensTheEventServicesOfTheRegion() {
        val page = open(MessageDetailActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's double-tap guard
        page.viewBinding.purchase.performClick()

        val list = shadowOf(page).nextStartedActivity
        assertEquals(EventServicePackageListActivity::class.java.name, list.component?.className)
        // The list page is built from the recorded intent so that its own start-up runs. Adding it
        // to controllers makes close() destroy it too.
        val services = Robolectric.buildActivity(EventServicePackageListActivity::class.java, list).also { controllers += it }.setup().get()
        val pay = shadowOf(services).nextStartedActivity
        assertEquals(DHWebActivity::class.java.name, pay.component?.className)
        // The list page forwards at once to the web page with the camera's region in the URL, and
        // finishes itself.
        assertTrue(pay.getStringExtra("..url")!!.contains("region=eu"))
        assertTrue(services.isFinishing)
    }

    private fun <A : android.app.Activity> open(page: Class<A>): A {
        // Both event pages read the same extra keys: camera id, channel 0, and a span from 10000
        // to 16000 ms.
        val intent = Intent(RuntimeEnvironment.getApplication(), page)
            .putExtra(".src", "cam-9").putExtra(".CHANNEL_NO", 0)
            .putExtra(".starttime", 10_000L).putExtra(".endtime", 16_000L)
        val controller = Robolectric.buildActivity(page, intent).also { controllers += it }.setup()
        // Idling lets work posted during setup, such as the notice text or the button state, take
        // effect before the test looks.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }
}
