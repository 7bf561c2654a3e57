package com.arcsoft.closeli.oneclickcall.v2

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.privarex.call.BaseCallViewModel
import com.arcsoft.privarex.call.CallRingManager
import com.arcsoft.privarex.call.CallState
import com.arcsoft.privarex.call.CallType
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class OneClickCallActivityTest {
    private val camera = CameraInfo().apply {
        srcId = "call-1"; name = "Grandma's room"
        cameraStatus = CameraInfo.CameraStatus.CLDeviceInfoStatusOnline
    }

    @Before
    fun aCallingCamera() {
        DeviceManager.getInstance().saveCameraInfo(camera)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun noDevices() = DeviceManager.getInstance().clear()

    private fun advance(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun answeringACallTalksToTheCameraAndHangingUpEndsIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OneClickCallActivity::class.java)
            .putExtra(".src", camera.srcId).putExtra(".EventStartTime", System.currentTimeMillis())
        val page = Robolectric.buildActivity(OneClickCallActivity::class.java, intent).setup().get()
        assertEquals("Grandma's room", page.findViewById<TextView>(R.id.tv_device_name).text.toString())
        assertEquals(CallType.OneClickCallV2 to camera.srcId, CallRingManager.ringing)

        // the camera's picture plays: the call waits for an answer
        advance { page.viewModel.callState.value == CallState.Waiting }
        page.findViewById<View>(R.id.bt_answer).performClick()
        advance { page.viewModel.callState.value == CallState.Talking }
        assertEquals(CallState.Talking, page.viewModel.callState.value)
        assertEquals(camera.srcId, BaseCallViewModel.talkingDevice)
        assertNull(CallRingManager.ringing)
        assertTrue(page.findViewById<View>(R.id.button_controller_talking).isShown)

        page.findViewById<View>(R.id.bt_hang_up).performClick()
        advance { page.isFinishing }
        assertTrue(page.isFinishing)
    }
}
