/*
 * Checks that GetDevicePreviewManager fetches a running device's thumbnail from its cloud record.
 * The @Before step writes an 8×6 red PNG and seeds the device record with its file URI. It also
 * sets the token, saves the camera info, and stops and restarts all fetches. The test subscribes
 * to the preview-update flow before it calls startRefresh, waits up to 5 s for cam-1's event, and
 * checks the bitmap in DHThumbnailManager's LRU cache and the saved file. NATIVE graphics mode
 * gives real pixels to encode and decode.
 */
package com.arcsoft.closeli.operation

import android.graphics.Bitmap
import android.graphics.Color
import app.cloud.CloudManager
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GetDevicePreviewManagerTest {
    /**
     * Online and with its schedule on, unlike the offline cam-2 at the end, which gets no task.
     */
    private val cam = CameraInfo().apply { srcId = "cam-1"; channelNo = 0; isOnline = true; isCameraScheduleOn = true }

    @Before
    fun deviceWithAPicture() {
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "cam-1.png")
        picture.outputStream().use {
            // 8 px wide, so a cached bitmap of width 8 can only come from this picture.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply {
                // A file URI, so the fetch reads the local PNG instead of a network address.
                deviceid = "cam-1"; owner = "ann"; channelno = 0; thumbnailurl = picture.toURI().toString()
            }
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(cam)
        // A new process fetches; an earlier test of the sandbox may have left the fetches paused.
        GetDevicePreviewManager.stopAll()
        GetDevicePreviewManager.restartAll()
    }

    @After
    fun signOut() {
        // Fetches are stopped so none keeps running into the next test.
        GetDevicePreviewManager.stopAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun runningDeviceGetsThePictureOfItsCloudRecord() = runBlocking {
        // UNDISPATCHED runs the collector up to its first suspension at once, so it is already
        // subscribed when startRefresh emits, and an event from a flow that does not replay is not
        // missed.
        val update = async(start = CoroutineStart.UNDISPATCHED) {
            // After 5000 ms withTimeout throws, and await() rethrows it, which fails the test.
            withTimeout(5000) { GetDevicePreviewManager.collectPreviewUpdateEvent().first { it.srcId == "cam-1" } }
        }
        assertTrue(GetDevicePreviewManager.startRefresh(cam))
        val data = update.await()
        assertTrue(data.success)
        // The cache key is the src id with channel 0, matching the seeded channelno.
        assertEquals(8, DHThumbnailManager.getInstace().getBitmapFromLruCache("cam-1", 0)?.width)
        assertTrue(File(data.imagePath).isFile)

        // an offline device gets no task
        assertFalse(GetDevicePreviewManager.startRefresh(CameraInfo().apply { srcId = "cam-2"; isOnline = false }))
    }
}
