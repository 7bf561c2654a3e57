/*
 * Drives a doorbell call from ring to outcome. @Before seeds a signed-in account "ann" owning
 * doorbell "bell-1", grants the audio permission, and clears both the ring throttle and the
 * DeviceCommandSession records. ring() feeds a doorbellCall event into DeviceManager's listener,
 * and callPage() takes the intent the main screen started and launches it as the call activity.
 * heard() reads, by reflection, the callResult that DeviceCommandSession stored for "bell-1".
 * @After closes activities, clears devices and signs out so the next test starts clean.
 */
package com.arcsoft.privarex.doorbell

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.camera.CameraEventListener.CameraEvent
import app.cloud.CloudManager
import com.arcsoft.closeli.StartApp
import com.arcsoft.privarex.R
import com.arcsoft.privarex.call.BaseCallViewModel
import com.arcsoft.privarex.call.CallState
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v3.clsdk.DeviceCommandSession
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A doorbell's ring, sent as its device message, opens the call page on the main screen. */
@RunWith(RobolectricTestRunner::class)
class DoorbellCallActivityTest {

    @Before
    fun signedInWithADoorbell() {
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["bell-1"] = DeviceInfo().apply { deviceid = "bell-1"; devicename = "Front door"; devicetype = "Doorbell"; owner = "ann" }
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
        // RECORD_AUDIO is granted before any ring, so the permission is already held when a call
        // page answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        forgetRings()
        DeviceCommandSession.clearAll()
    }

    /** As some time after the last ring (the helper drops a ring that comes within 3 s of one it opened). */
    private fun forgetRings() {
        // setLong with a null receiver writes a static field. Zero puts the last opened ring far
        // in the past, so the next ring is not dropped by the 3 s rule.
        DoorbellCallHelper::class.java.getDeclaredField("lastCallTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 20 ms between checks, and returns
     * as soon as the condition holds. A timeout is not reported here; it shows up in the caller's
     * next assertion.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            if (until()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The doorbell rings: its device message reaches the app. */
    private fun ring() {
        // The deviceid matches the seeded doorbell so the ring can be resolved to "Front door".
        // The timestamp is the current time.
        DeviceManager.getInstance().listener.onCameraMessage(
            CameraEvent.doorbellCall, JSONObject().put("deviceid", "bell-1").put("timestamp", System.currentTimeMillis()), mutableMapOf())
        // Three rounds of real sleep plus idle let background work finish and post the activity
        // start to the main thread.
        repeat(3) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun callPage(main: Activity): DoorbellCallActivity {
        // nextStartedActivity removes the intent it returns, so each ring's page can be taken once
        // only.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(DoorbellCallActivity::class.java.name, opened?.component?.className)
        // The cast fails if the launched activity is not a DoorbellCallActivity.
        return StartApp.launch(opened) as DoorbellCallActivity
    }

    /** What the doorbell was told of the call: 0 not answered, 1 answered, 2 declined. */
    private fun heard(): Any? {
        // STATE is a static map keyed by device id, and each value is a map of recorded fields. A
        // missing device gives null.
        val state = DeviceCommandSession::class.java.getDeclaredField("STATE").apply { isAccessible = true }.get(null) as Map<*, *>
        return (state["bell-1"] as Map<*, *>?)?.get("callResult")
    }

    @Test
    fun aRingOpensTheCallPageWhereAnsweringTalksToTheDoorbell() {
        val main = StartApp.start()
        ring()
        val page = callPage(main)
        assertEquals("Front door", page.findViewById<TextView>(R.id.tv_device_name).text.toString())

        page.findViewById<View>(R.id.bt_answer).performClick()
        // This waits for both conditions, because the call state and the result sent to the
        // doorbell can land at different times.
        settle { page.viewModel.callState.value == CallState.Talking && heard() != null }
        assertEquals(CallState.Talking, page.viewModel.callState.value)
        assertEquals("bell-1", BaseCallViewModel.talkingDevice)
        assertEquals(BaseCallViewModel.CALL_RESULT_ANSWERED, heard())
        assertTrue(page.findViewById<View>(R.id.button_controller_talking).isShown)

        page.findViewById<View>(R.id.bt_hang_up_talking).performClick()
        // Hanging up is expected to finish the page at once, so no settle is used here.
        assertTrue(page.isFinishing)
    }

    @Test
    fun aDeclinedOrUnansweredRingEndsThePageAndTellsTheDoorbell() {
        val main = StartApp.start()
        ring()
        val declined = callPage(main)
        declined.findViewById<View>(R.id.bt_hang_up_waiting).performClick()
        settle { heard() != null }
        assertTrue(declined.isFinishing)
        assertEquals(BaseCallViewModel.CALL_RESULT_REFUSE, heard())

        // Clearing the records and the throttle before the second ring means heard() reflects only
        // the unanswered call, and the ring is not dropped for coming within 3 s.
        DeviceCommandSession.clearAll()
        forgetRings()
        ring()
        val unanswered = callPage(main)
        // Advancing the clock to one second short of WAIT_TIME leaves the call Waiting. The next
        // two seconds carry it past the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseCallViewModel.WAIT_TIME - 1000))
        assertEquals(CallState.Waiting, unanswered.viewModel.callState.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { unanswered.isFinishing }
        assertTrue(unanswered.isFinishing)
        assertEquals(BaseCallViewModel.CALL_RESULT_DID_NOT_ANSWER, heard())
    }

    @Test
    fun aRingWhileTheAppIsInTheBackgroundOpensTheCallPageOnItsReturn() {
        val main = StartApp.start()
        StartApp.inBackground {
            ring()
            // While the app is in the background, the ring starts no activity.
            assertNull(shadowOf(main).nextStartedActivity)
        }
        // After the background block returns, the pending call page is started and can be taken
        // from the main activity.
        callPage(main)
    }
}
