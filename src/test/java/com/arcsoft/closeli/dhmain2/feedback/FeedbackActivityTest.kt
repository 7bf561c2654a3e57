/*
 * Sends feedback from the feedback screen and checks what reaches the cloud. The store's upload
 * base URL points at a local HTTP server that counts the requests it receives. A log file is
 * written into the app's log directory first. The send button must stay disabled until text is
 * typed and the looper has run. After the click, the test polls in real time until the screen
 * finishes, then checks that there was exactly one upload and a stored feedback record.
 */
package com.arcsoft.closeli.dhmain2.feedback

import android.os.Looper
import android.widget.TextView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.sun.net.httpserver.HttpServer
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.common.LogFileHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * Incremented on the server's thread and read by the test only after the polling loop ends.
     */
    private var uploads = 0
    /**
     * Port 0 lets the system pick a free port, which is read back when the upload URL is built.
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
    fun stop() = server.stop(0)

    @Test
    fun feedbackWithTheAppLogsIsSentFromTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Preset so the contact field can be checked as prefilled with the account name.
        CloudManager.getInstance().accountInfo.account = "me@example.com"
        // mkdirs creates the log directory when it is missing, and the written file gives the
        // feedback a log to carry.
        File(LogFileHelper.getInstance().getLogDir(app).apply { mkdirs() }, "app.log").writeText("offline at 10:02")
        val store = CloudStore.get()
        synchronized(store) {
            store.data().uploadBaseUrl = "http://localhost:${server.address.port}"
            store.save()
        }

        val controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        val activity = controller.get()
        val send = activity.findViewById<TextView>(R.id.bt_send_feedback)
        assertFalse(send.isEnabled)
        activity.findViewById<TextView>(R.id.et_detailed_questions).text = "The camera is offline"
        // Advances the looper clock by 500 ms, so delayed work started by the text change runs
        // before the button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertTrue(send.isEnabled)
        assertEquals("me@example.com", activity.findViewById<TextView>(R.id.et_contact_information).text.toString())

        send.performClick()
        // The upload runs off the main thread and posts back to it. The loop therefore alternates
        // idling with real sleeps and stops after 30 seconds.
        val end = System.currentTimeMillis() + 30_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        assertEquals(1, uploads)
        val feedback = CloudStore.get().data().feedbacks.last()
        assertEquals("The camera is offline", feedback.contents)
        assertEquals("me@example.com", feedback.contact)
        // The feedback's images value must be a key of the stored files, which ties the record to
        // the upload.
        assertTrue(CloudStore.get().data().storedFiles.containsKey(feedback.images))
    }
}
