/*
 * Starts a local HttpServer that stores every request body and answers 200, and seeds CloudStore
 * with a camera and one event. It then points the store's upload base URL at the server and calls
 * CloudBucketUploader. The asserts check what reached the server and what was filed in the store's
 * feedbacks and stored files. The server is stopped after each test.
 */
package feedback

import com.privarex.devicecomponents.CameraInfo
import com.sun.net.httpserver.HttpServer
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.player.ChannelName
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class CloudBucketUploaderTest {
    private val uploads = ArrayList<ByteArray>()
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address when the URL
     * is built.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            uploads += exchange.requestBody.readBytes()
            // A length of -1 sends no response body, and close ends the exchange.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }
    private val cam = CameraInfo().apply { srcId = "cam-1"; name = "Hall" }

    @Before
    fun cameraWithRecordings() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().events.add(EventInfoV7().apply {
                // The event spans 10 000 to 16 000 ms, inside the 0 to 60 000 window the tests ask
                // for.
                eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = 10_000; endTime = 16_000
            })
            store.save()
        }
    }

    @After
    fun stop() = server.stop(0)

    private fun uploadService(url: String) {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().uploadBaseUrl = url
            store.save()
        }
    }

    @Test
    fun bucketDataIsUploadedAndFiledAsFeedback() = runBlocking {
        uploadService("http://localhost:${server.address.port}")
        assertTrue(CloudBucketUploader.getBucketDataAndUpload(cam, 0, 60_000, "6.1", "ann",
            listOf(ChannelName.CHANNELNAME_NULL, ChannelName.CHANNELNAME_GUNBALL)))
        assertEquals(1, uploads.size)
        assertTrue(uploads[0].isNotEmpty())
        val feedback = CloudStore.get().data().feedbacks.last()
        // The uploader hands the title and the file's path on in the 6th and 7th places.
        assertTrue(feedback.images.endsWith("Hall"))
        assertTrue(CloudStore.get().data().storedFiles.containsKey(feedback.contact))
    }

    @Test
    fun withoutAnUploadServiceNoFeedbackIsFiled() = runBlocking {
        // With an empty base URL the uploader returns false, files no feedback and sends nothing
        // to the server.
        uploadService("")
        val before = CloudStore.get().data().feedbacks.size
        assertFalse(CloudBucketUploader.getMessageListAndUpload(cam, 0, 60_000, "6.1", "ann"))
        assertEquals(before, CloudStore.get().data().feedbacks.size)
        assertTrue(uploads.isEmpty())
    }
}
