/*
 * Drives the call page from its two entry points. In the first, a push is fed to
 * FCMMessagingService, and the app is started from the one notification it posts and followed
 * until OneClickCallActivity is in front. In the second, a screen camera's videoCall event is sent
 * to the device listener while the main screen is up. The tests then click the answer button and
 * wait, through advance, for the view model's callState to move to Waiting and Talking, or for
 * VideoTalkActivity to open. They check shared state in CallRingManager, BaseCallViewModel and
 * DeviceCommandSession. The @After step clears activities, the device cache and the sign-in.
 */
package com.arcsoft.closeli.oneclickcall.v2

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhlive.LiveFromCard
import com.arcsoft.closeli.dhlive.VideoTalkActivity
import com.arcsoft.closeli.push.FCMMessagingService
import com.arcsoft.privarex.call.BaseCallViewModel
import com.arcsoft.privarex.call.CallRingManager
import com.arcsoft.privarex.call.CallState
import com.arcsoft.privarex.call.CallType
import app.camera.CameraEventListener.CameraEvent
import com.google.firebase.messaging.RemoteMessage
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v3.clsdk.DeviceCommandSession
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/**
 * A one-click call that comes as a push: the tap on its notification opens the call page; a screen
 * camera's video call, sent as its device message, opens it too and is answered as a talk.
 */
@RunWith(RobolectricTestRunner::class)
class OneClickCallActivityTest {

    /**
     * Activities close before the device cache and the sign-in are cleared, so no open page sees a
     * half-cleared state.
     */
    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Up to 100 rounds, each moving the main looper's clock 200 ms ahead and running what falls
     * due, plus 20 ms of real sleep for background threads; it returns early when the condition
     * holds but never fails, so callers assert afterwards.
     */
    private fun advance(until: () -> Boolean) {
        repeat(100) {
            if (until()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    /** A call of "Grandma's room" (call-1) comes as a push, and a tap on its notification opens the call page. */
    private fun pushedCall(): Activity {
        // The app state is reset before the store is seeded, and the sign-in is set up after the
        // store is saved.
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["call-1"] = DeviceInfo().apply { deviceid = "call-1"; devicename = "Grandma's room"; owner = "ann" }
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
        val app = RuntimeEnvironment.getApplication()
        // The microphone permission is granted before any page that talks is opened.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

        // The data map stands for a push: src must match the seeded device id, type selects the
        // one-click call, and time is the current clock.
        Robolectric.buildService(FCMMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(
            "title" to "Grandma's room", "body" to "Calling", "src" to "call-1", "time" to System.currentTimeMillis().toString(), "type" to "oneClickCallV2")))
        // single() requires exactly one posted notification; its content intent is what a tap
        // would launch.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        var screen: Activity = StartApp.start(shadowOf(notification.contentIntent).savedIntent)
        // the main screen opens the call once its device list has loaded
        repeat(100) { if (screen !is OneClickCallActivity) { Thread.sleep(100); screen = StartApp.follow(screen) } }
        return screen
    }

    @Test
    fun aPushedCallOpensTheCallPageWhereAnsweringTalksToTheCamera() {
        val page = pushedCall() as OneClickCallActivity
        assertEquals("Grandma's room", page.findViewById<TextView>(R.id.tv_device_name).text.toString())
        // ringing holds the call type paired with the device id while the call rings.
        assertEquals(CallType.OneClickCallV2 to "call-1", CallRingManager.ringing)

        // the camera's picture plays: the call waits for an answer
        advance { page.viewModel.callState.value == CallState.Waiting }
        page.findViewById<View>(R.id.bt_answer).performClick()
        advance { page.viewModel.callState.value == CallState.Talking }
        assertEquals(CallState.Talking, page.viewModel.callState.value)
        assertEquals("call-1", BaseCallViewModel.talkingDevice)
        // Answering must stop the ring, which clears ringing.
        assertNull(CallRingManager.ringing)
        assertTrue(page.findViewById<View>(R.id.button_controller_talking).isShown)

        page.findViewById<View>(R.id.bt_hang_up).performClick()
        advance { page.isFinishing }
        assertTrue(page.isFinishing)
    }

    @Test
    fun aRecordingOfTheCallIsSavedWhenTheCallIsHungUpDuringIt() {
        // the phone has room for a recording
        for (dir in listOf(Environment.getExternalStorageDirectory(), Environment.getDataDirectory())) ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000)
        val page = pushedCall() as OneClickCallActivity
        advance { page.viewModel.callState.value == CallState.Waiting }
        page.findViewById<View>(R.id.bt_answer).performClick()
        advance { page.viewModel.callState.value == CallState.Talking }
        page.findViewById<View>(R.id.bt_record).performClick()
        // Three seconds of looper time while recording, before hanging up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        page.findViewById<View>(R.id.bt_hang_up).performClick()
        StartApp.closeAll() // Android destroys the page that finished
        StartApp.idle()
        // Exactly one video must be in the media store, and it must not be empty.
        assertTrue(LiveFromCard.videosInTheMediaStore().single().isNotEmpty())
    }

    @Test
    fun aScreenCamerasVideoCallOpensTheCallPageWhereAnsweringStartsTheTalk() {
        StartApp.firstStartState()
        // Clears the command sessions, so the STATE read at the end reflects only this test.
        DeviceCommandSession.clearAll()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["screen-1"] = DeviceInfo().apply {
                // The screen camera's type and its half- and full-duplex talk flags are what make
                // both answer buttons appear below.
                deviceid = "screen-1"; devicename = "Living room"; devicetype = "ScreenCamera"; owner = "ann"
                supportaudiotalk = true; supportfullduplextalk = true
            }
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val main = StartApp.start()

        // The event carries only the device id, and the main screen, which is in front, must start
        // the call page itself.
        DeviceManager.getInstance().listener.onCameraMessage(CameraEvent.videoCall, JSONObject().put("deviceid", "screen-1"), mutableMapOf())
        StartApp.idle()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(OneClickCallActivity::class.java.name, opened?.component?.className)
        val page = StartApp.launch(opened) as OneClickCallActivity
        // the record's talk abilities offer both answers
        assertTrue(page.findViewById<View>(R.id.bt_answer).isShown)
        assertTrue(page.findViewById<View>(R.id.bt_video_answer).isShown)

        page.findViewById<View>(R.id.bt_answer).performClick()
        // Waits until the page has both started the next activity and begun finishing; peek leaves
        // the intent in place for nextStartedActivity below.
        advance { shadowOf(page).peekNextStartedActivity() != null && page.isFinishing }
        assertTrue(page.isFinishing)
        val talk = StartApp.launch(shadowOf(page).nextStartedActivity) as VideoTalkActivity
        // the screen camera is rung up for a talk, and once its picture plays the talk is on
        val talking = talk.findViewById<TextView>(R.id.tv_audio_talk)
        advance { talking.text.toString() == talk.getString(R.string.doorbell_call_calling) }
        assertEquals(talk.getString(R.string.doorbell_call_calling), talking.text.toString())
        // Reads the private static STATE map by reflection, keyed by device id; the test expects 1
        // under "audio" for screen-1.
        val state = DeviceCommandSession::class.java.getDeclaredField("STATE").apply { isAccessible = true }.get(null) as Map<*, *>
        assertEquals(1, (state["screen-1"] as Map<*, *>)["audio"])
    }
}
