/*
 * Robolectric tests of the video event page's control bar on one recorded event on cam-1, from
 * 10000 to 16000 ms. Setup stores the account, device and event, registers the camera, and opens
 * the page with matching extras. The controller field is shared by each test and by close(). boxes
 * walks the player view's tree depth-first, so the order of the boxes follows the layout's child
 * order. Tests press a control, idle the main looper so posted work runs, then check the player's
 * status, the views and the requested orientation.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.view.children
import app.cloud.CloudManager
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** The video event page's control bar: pause and play again, full screen and back out of it. */
@RunWith(RobolectricTestRunner::class)
class EventDetailVideoJobsTest {
    private lateinit var controller: ActivityController<MessageDetailActivity>
    /**
     * A getter, so each use asks the controller for its current activity.
     */
    private val page get() = controller.get()
    /** The control bar's boxes in their order: play, mute, full screen. */
    private val boxes get() = checkBoxesOf(page.viewBinding.clpv)

    @Before
    fun openARecordedEvent() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().events.add(EventInfoV7().apply {
                eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = 10_000; endTime = 16_000
            })
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(CameraInfo().apply { srcId = "cam-1"; channelNo = 0 })
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity::class.java)
            .putExtra(".src", "cam-1").putExtra(".CHANNEL_NO", 0)
            .putExtra(".starttime", 10_000L).putExtra(".endtime", 16_000L).putExtra(".EVENTTYPE", 1)
        controller = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup()
        // Lets playback start-up work posted during setup run before any test presses a control.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pauseShowsThePlayButtonAndItPlaysOn() {
        // The player's controller, whose playStatus each step reads back.
        val player = page.viewBinding.eventPlayerView.playerController
        // The first box is play. Clicking it while playing should move playStatus to 10 and show
        // the big ivPlay button over the video.
        boxes.first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(10, player.playStatus)
        assertEquals(View.VISIBLE, page.viewBinding.ivPlay.visibility)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's double-tap guard
        page.viewBinding.ivPlay.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Playing again through ivPlay sets status 9, hides ivPlay and checks the first box again,
        // so the bar and the overlay button stay in step.
        assertEquals(9, player.playStatus)
        assertEquals(View.GONE, page.viewBinding.ivPlay.visibility)
        assertTrue(boxes.first().isChecked)
    }

    @Test
    fun fullScreenTurnsThePageAndBackTurnsItUpright() {
        // The last box is full screen. Checking it only requests landscape, because Robolectric
        // does not rotate the activity on its own.
        boxes.last().performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.requestedOrientation)

        // The rotation is done here by hand: the qualifiers switch to landscape, and
        // configurationChange passes the new configuration to the activity so its layout adapts.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(page.resources.configuration))
        shadowOf(Looper.getMainLooper()).idle()
        // In landscape the player's height matches its parent, and the bottom sheet is made
        // invisible rather than gone.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.viewBinding.svEventPlayerView.layoutParams.height)
        assertEquals(View.INVISIBLE, page.viewBinding.bottomSheet.visibility)

        // Back while in full screen leaves full screen instead of closing: portrait is requested,
        // the full screen box is unchecked and the page keeps running. No configuration change
        // follows, so only these requests are checked.
        page.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
        assertFalse(boxes.last().isChecked)
        assertFalse(page.isFinishing)
    }

    @Test
    fun theCloudAlbumButtonSavesTheEventsClip() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's double-tap guard
        // ivCollect saves the event's clip to the store.
        page.viewBinding.ivCollect.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires exactly one saved clip, whose source and times must match the intent's
        // extras.
        val clip = CloudStore.get().data().clips.single()
        assertEquals(listOf("cam-1", 10_000L, 16_000L), listOf(clip.srcId, clip.startTime, clip.endTime))
        assertNull(shadowOf(page).nextStartedActivity) // no problem report opens
    }

    /**
     * Depth-first. A CheckBox yields itself, a ViewGroup yields its children's boxes in child
     * order, and any other view yields nothing.
     */
    private fun checkBoxesOf(view: View): List<CheckBox> = when (view) {
        is CheckBox -> listOf(view)
        is ViewGroup -> view.children.flatMap { checkBoxesOf(it) }.toList()
        else -> emptyList()
    }
}
