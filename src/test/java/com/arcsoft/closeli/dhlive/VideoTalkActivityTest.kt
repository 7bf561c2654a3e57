/*
 * Checks a video talk with a screen device. Before each test, an online ScreenCamera is saved in
 * DeviceManager, and microphone and camera use are granted. The test opens VideoTalkActivity for
 * the device and follows the call on the device's command session. The session shows status 1
 * while the call rings. The talk controls open once the picture plays. Hanging up finishes the
 * page and sets the status back to 0. After each test, the devices and command sessions are
 * cleared.
 */
package com.arcsoft.closeli.dhlive

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.R
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v3.clsdk.DeviceCommandSession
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoTalkActivityTest {
    private val screen = CameraInfo().apply {
        srcId = "screen-1"; name = "Living room"; deviceType = "ScreenCamera"
        cameraStatus = CameraInfo.CameraStatus.CLDeviceInfoStatusOnline
    }

    @Before
    fun aScreenDevice() {
        DeviceManager.getInstance().saveCameraInfo(screen)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    @After
    fun noDevices() {
        // Both stores are cleared, so the device and its call status do not reach later tests.
        DeviceManager.getInstance().clear()
        DeviceCommandSession.clearAll()
    }

    /**
     * Polls on real time for up to 30 seconds: it idles the main looper, then sleeps 20 ms to let
     * other threads run. It returns without failing when time runs out, so each caller asserts
     * afterwards.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aVideoTalkRingsTheDeviceAndHangingUpEndsItOnTheDevice() {
        // The command session is taken from a session built for the same CameraInfo, and the call
        // status is read from it.
        val device = CLXDeviceSession(screen).cmdSession
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoTalkActivity::class.java)
            .putExtra(".src", screen.srcId).putExtra(".TALK_MODE", 1)
        val page = Robolectric.buildActivity(VideoTalkActivity::class.java, intent).setup().get()
        assertEquals("Living room", page.findViewById<TextView>(R.id.txt_title_name).text.toString())

        // Status 1 appears once the page has called the device.
        settle { device.videoCallCalledStatus(screen.srcId) == 1 }
        assertEquals(1, device.videoCallCalledStatus(screen.srcId))

        // the live picture starts half a second after the page shows; once it plays the talk controls open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val talk = page.findViewById<View>(R.id.btn_audio_talk)
        // The talk button is enabled only once the live picture plays, which the second of idle
        // time above lets start.
        settle { talk.isEnabled }
        assertTrue(talk.isEnabled)
        assertTrue(page.findViewById<View>(R.id.tv_talking_time).isShown)

        page.findViewById<View>(R.id.btn_hang_up).performClick()
        // Both must hold together: the page closing, and the device's status back at 0.
        settle { page.isFinishing && device.videoCallCalledStatus(screen.srcId) == 0 }
        assertTrue(page.isFinishing)
        assertEquals(0, device.videoCallCalledStatus(screen.srcId))
    }
}
