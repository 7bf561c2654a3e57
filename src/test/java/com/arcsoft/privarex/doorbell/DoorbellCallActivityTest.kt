package com.arcsoft.privarex.doorbell

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.call.BaseCallViewModel
import com.arcsoft.privarex.call.CallState
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class DoorbellCallActivityTest {
    private val bell = CameraInfo().apply { srcId = "bell-1"; name = "Front door"; isOnline = true }

    @Before
    fun aDoorbell() {
        DeviceManager.getInstance().saveCameraInfo(bell)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun noDevices() = DeviceManager.getInstance().clear()

    private fun ring(): ActivityController<DoorbellCallActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), DoorbellCallActivity::class.java)
            .putExtra(".src", bell.srcId).putExtra(".EventStartTime", System.currentTimeMillis())
        return Robolectric.buildActivity(DoorbellCallActivity::class.java, intent).setup()
    }

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun answeringTalksToTheDoorbellAndHangingUpEndsTheCall() {
        val page = ring().get()
        assertEquals("Front door", page.findViewById<android.widget.TextView>(R.id.tv_device_name).text.toString())

        page.findViewById<View>(R.id.bt_answer).performClick()
        settle { page.viewModel.callState.value == CallState.Talking }
        assertEquals(CallState.Talking, page.viewModel.callState.value)
        assertEquals(bell.srcId, BaseCallViewModel.talkingDevice)
        assertTrue(page.findViewById<View>(R.id.button_controller_talking).isShown)

        page.findViewById<View>(R.id.bt_hang_up_talking).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun decliningOrLettingItRingEndsThePage() {
        val declined = ring().get()
        declined.findViewById<View>(R.id.bt_hang_up_waiting).performClick()
        assertTrue(declined.isFinishing)

        // the ring's timer starts with the page: just short of WAIT_TIME it still rings, after it the page is gone
        val rangAt = SystemClock.uptimeMillis()
        val unanswered = ring().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(rangAt + BaseCallViewModel.WAIT_TIME - 1 - SystemClock.uptimeMillis()))
        assertFalse(unanswered.isFinishing)
        assertEquals(CallState.Waiting, unanswered.viewModel.callState.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseCallViewModel.WAIT_TIME))
        assertTrue(unanswered.isFinishing)
    }
}
