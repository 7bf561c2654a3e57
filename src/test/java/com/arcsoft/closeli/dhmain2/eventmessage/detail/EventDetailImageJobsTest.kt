/*
 * Robolectric tests that write a PNG where an event's download server URI points, record that
 * event and its owning device in the cloud store, then open the picture event page and press share
 * or download. Setup builds a plain host activity first, takes the intent that
 * MessageDetailImageActivity.start records on it, and launches the page from that intent. All
 * controllers go into one list. page() reads the newest entry, and teardown walks the list in
 * reverse. The tests check results through waitFor, which keeps idling the main looper until the
 * page's background image work has posted its result.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.privarex.devicecomponents.CameraInfo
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The picture event page's share and download buttons, on a picture the download server holds. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventDetailImageJobsTest {
    /**
     * Activities launched during setup, in launch order: the host first, then the event page.
     * close() destroys them newest first.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    /** The page as the event lists open it (MessageDetailImageActivity.start) for a picture event. */
    @Before
    fun openAPictureEvent() {
        // The event's downloadServer names this cache directory as a file URI. A 64x36 PNG is
        // written at event/download beneath it, which gives the page a real picture to load.
        val server = File(RuntimeEnvironment.getApplication().cacheDir, "server")
        File(server, "event").mkdirs()
        File(server, "event/download").outputStream().use {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val event = EventInfoV7().apply {
            eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = 10_000; endTime = 10_000
            isImage = true; downloadServer = Uri.fromFile(server).toString()
        }
        val store = CloudStore.get()
        // The account, device and event writes and the save run under the store's lock, so they
        // happen as one step for any other code that locks the same object.
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().events.add(event)
            store.save()
        }
        // The current token is the stored account's token, the account that owns cam-1.
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val camera = CameraInfo().apply { srcId = "cam-1"; channelNo = 0 }
        DeviceManager.getInstance().saveCameraInfo(camera)

        // start needs an activity to start from. The host's shadow records the intent instead of
        // delivering it, and that recorded intent is then built into the page.
        val host = launch(Robolectric.buildActivity(Activity::class.java))
        MessageDetailImageActivity.start(host, camera, AppEventInfo.from(event))
        launch(Robolectric.buildActivity(MessageDetailImageActivity::class.java, shadowOf(host).nextStartedActivity))
    }

    @After
    fun close() {
        // Reversed, so the page is destroyed before the host that started it. The idle afterwards
        // runs callbacks posted during teardown.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun shareHandsThePictureToTheChooser() {
        page().findViewById<View>(R.id.iv_share).performClick()
        // The chooser is started only after the picture is ready, so waitFor retries until
        // nextStartedActivity stops returning null.
        val chooser = waitFor { shadowOf(page()).nextStartedActivity }

        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared stream must be a content URI from the app's file provider that ends in
        // eventImage.jpg.
        assertEquals("com.arcsoft.closeli.fileProvider", stream.authority)
        assertTrue(stream.path!!.endsWith("eventImage.jpg"))
    }

    @Test
    fun downloadSavesThePictureAndSaysSo() {
        page().findViewById<View>(R.id.iv_download).performClick()
        // An empty latest toast text counts as not there yet, so polling goes on until a non-empty
        // text appears.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } }

        assertEquals(page().getString(R.string.record_page_download_success), ShadowToast.getTextOfLatestToast())
        // eventImage.jpg is left out of the count, so exactly one other file must be in the app's
        // Pictures folder after the download.
        val saved = File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "").listFiles()!!
            .filter { it.name != "eventImage.jpg" }
        assertEquals(1, saved.size)
    }

    /**
     * The event page is always the last controller added, because setup launches it after the
     * host.
     */
    private fun page() = controllers.last().get()

    private fun <A : Activity> launch(controller: ActivityController<A>): A {
        controllers += controller
        // Robolectric's setup drives create, start, postCreate, resume and visible before the
        // activity is returned.
        return controller.setup().get()
    }

    /** Glide loads and decodes off the main thread: idle the main looper until [what] is there. */
    private fun <T> waitFor(what: () -> T?): T {
        // Each pass idles the main looper so posted results run, checks, then sleeps 20 ms. That
        // allows at most about 1500 passes before the 30 s limit ends in an AssertionError.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not there within 30 s")
    }
}
