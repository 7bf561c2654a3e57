/*
 * Runs the tool box's "upload current device cloud bucket" action end to end, against a local
 * HttpServer that counts the requests it receives. Setup seeds CloudStore with an account, a
 * camera, one recording event and the upload base URL. It signs CloudManager in with the same
 * token, creates utilcode's file provider, and loads and saves the camera list through
 * DeviceManager. The test then opens the camera's live view, starts ToolBoxService, taps the
 * upload entry, confirms two input dialogs and waits for one more stored feedback. The @After hook
 * stops the server and clears both managers.
 */
package com.arcsoft.closeli.debug

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.utils.ex.goToPlay
import com.arcsoft.privarex.utils.AppFloatingWindow
import com.arcsoft.privarex.utils.CommonInputDialog
import com.blankj.utilcode.util.UtilsFileProvider
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.sun.net.httpserver.HttpServer
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The tool box over the live view uploads the camera's cloud recordings of a time range to the
 * upload service that the cloud names (here a server on this machine) and files them as feedback.
 */
@RunWith(RobolectricTestRunner::class)
class ToolBoxCloudBucketUploadTest {
    /**
     * Incremented on the server's handler thread and read only after the wait loop.
     */
    private var uploads = 0
    /**
     * Port 0 lets the system pick a free port, read back later as server.address.port. The "/"
     * context takes every path.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            exchange.requestBody.readBytes()
            uploads++
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() {
        server.stop(0)
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * The sleep gives background threads time to run, then the main looper's clock is advanced by
     * 1 s.
     */
    private fun idle(ms: Long = 300) {
        Thread.sleep(ms); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theToolBoxUploadsTheRecordingsOfTheLiveCameraAndFilesThem() {
        val now = System.currentTimeMillis()
        val store = CloudStore.get()
        // The store is filled under its own lock and saved before any client reads it.
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; channelno = 0; devicename = "Hall"; owner = "ann" }
            // The event starts one hour ago and lasts 6 s, because startTime is assigned before
            // endTime reads it. This puts it inside the two-hour range chosen later.
            store.data().events.add(EventInfoV7().apply { eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = now - 3_600_000; endTime = startTime + 6_000 })
            // Points uploads at the local server on its chosen port.
            store.data().uploadBaseUrl = "http://localhost:${server.address.port}"
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        // the process's start creates the manifest's providers; utilcode's starts utilcode (Utils.init)
        val app = RuntimeEnvironment.getApplication()
        // Takes the manifest's UtilsFileProvider entry; single() throws unless exactly one entry
        // matches. The provider is then created with that entry's info.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!
            .single { it.name == UtilsFileProvider::class.java.name }
            .let { Robolectric.buildContentProvider(UtilsFileProvider::class.java).create(it) }
        val done = CountDownLatch(1)
        var devices: List<CameraInfo> = emptyList()
        // The camera list arrives through a callback, and the latch fails the test if it takes
        // longer than 5 s.
        DeviceManager.getInstance().getCameraInfosFromServer { devices = it; done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        devices.forEach { DeviceManager.getInstance().saveCameraInfo(it) }
        // Baseline count; the test expects exactly one feedback more than this.
        val feedbacks = store.data().feedbacks.size

        val host = Robolectric.buildActivity(Activity::class.java).setup()
        // goToPlay starts the live view from the host activity. That intent is reused to build
        // LivePreviewActivity.
        devices.single().goToPlay(host.get())
        val live = Robolectric.buildActivity(LivePreviewActivity::class.java, shadowOf(host.get()).nextStartedActivity).setup()
        // Grants the overlay permission so the floating tool box can be shown.
        ShadowSettings.setCanDrawOverlays(true)
        ToolBoxService.showAndRemember()
        val service = Robolectric.buildService(ToolBoxService::class.java).create()
        idle()
        // The window is held in ToolBoxService's private field "toolBox", read by reflection.
        val box = ToolBoxService::class.java.getDeclaredField("toolBox").apply { isAccessible = true }.get(service.get()) as AppFloatingWindow
        box.contentView!!.findViewById<View>(R.id.tv_upload_current_device_cloud_bucket).performClick()
        idle()
        // from two hours ago (the first question's answer) up to now (the second's)
        repeat(2) {
            (ShadowDialog.getShownDialogs().last { it is CommonInputDialog && it.isShowing })
                .findViewById<View>(R.id.bt_confirm).performClick()
            idle()
        }
        val end = System.currentTimeMillis() + 30_000
        // Polls every 100 ms plus idle for up to 30 s, until the feedback count changes.
        while (store.data().feedbacks.size == feedbacks && System.currentTimeMillis() < end) idle(100)

        // One event in range must lead to exactly one request.
        assertEquals(1, uploads)
        assertEquals(feedbacks + 1, store.data().feedbacks.size)
        // The service, live view and host are torn down before a final idle runs the work they
        // post.
        service.destroy()
        live.pause().stop().destroy()
        host.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
