/*
 * Runs the feedback path against a local HTTP server. Log files are zipped into an encrypted
 * archive, which is uploaded under the store's upload base URL and registered in the cloud store,
 * and then a feedback pointing at it is filed. The server keeps each request body by path, so the
 * test can compare what arrived with the zip. The second test checks that an empty upload URL or
 * blank text sends nothing.
 */
package com.arcsoft.privarex.dhmain2.feedback.usecase

import com.sun.net.httpserver.HttpServer
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.ZipFile
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class FeedbackUseCasesTest {
    private val received = HashMap<String, ByteArray>()
    /**
     * Port 0 lets the system pick a free port, read back later from server.address. Each request's
     * body is kept under its path and answered with 200 and no body (-1).
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            received[exchange.requestURI.path] = exchange.requestBody.readBytes()
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    /**
     * Stops the server at once so its port is freed between tests.
     */
    @After
    fun stop() = server.stop(0)

    private fun setUploadService(url: String) {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().uploadBaseUrl = url
            store.save()
        }
    }

    @Test
    fun logsAreZippedUploadedRegisteredAndTheFeedbackFiled() = runBlocking {
        val dir = RuntimeEnvironment.getApplication().filesDir
        val log = File(dir, "app.log").apply { writeText("camera went offline") }

        val zip = CompressLogFilesUseCase()(file = listOf(log)).getOrThrow()
        // The archive must report encryption and list app.log as its only entry.
        val archive = ZipFile(zip, "ZIP_PASSWORD_PLACEHOLDER".toCharArray())
        assertTrue(archive.isEncrypted)
        assertEquals(listOf("app.log"), archive.fileHeaders.map { it.fileName })

        setUploadService("http://localhost:${server.address.port}/store")
        // The upload returns the stored path, and the server must have received exactly the zip's
        // bytes at /store/<path>.
        val path = UploadLogFileUseCase()(File(zip)).getOrThrow()
        assertArrayEquals(File(zip).readBytes(), received["/store/$path"])
        val stored = CloudStore.get().data().storedFiles[path]!!
        // The registration records the zip's size and the category feedback_00.
        assertEquals(File(zip).length(), stored.size)
        assertEquals("feedback_00", stored.category)

        // The uploaded path becomes the feedback's images field, and the camera id goes into
        // userId.
        assertTrue(SendFeedbackUseCase()("00", path, "the camera is offline", "cam-1", "me@example.com"))
        val feedback = CloudStore.get().data().feedbacks.last()
        assertEquals("the camera is offline", feedback.contents)
        assertEquals(path, feedback.images)
        assertEquals("cam-1", feedback.userId)
    }

    @Test
    fun withoutAnUploadServiceOrTextNothingIsSent() = runBlocking {
        // An empty base URL means there is no upload service, so the upload must fail.
        setUploadService("")
        val file = File(RuntimeEnvironment.getApplication().filesDir, "log.zip").apply { writeText("x") }
        assertTrue(UploadLogFileUseCase()(file).isFailure)
        // Text of a single space counts as no text, and the call returns false.
        assertFalse(SendFeedbackUseCase()("00", null, " ", null, null))
        // No request reached the server in either case.
        assertTrue(received.isEmpty())
    }
}
