/*
 * End-to-end tests of the live page as it is reached through the camera's card on the main screen,
 * using the LiveFromCard helpers. Before each test, cam-1 is signed in with a month's cloud
 * service and one motion event. A test may rewrite the device record or the settings in the cloud
 * store before `LiveFromCard.open`. It then taps views, waits with `settle` and reads results back
 * from the store. Every store access locks the CloudStore instance, and every change saves it.
 * After each test the pages are closed, DeviceManager is cleared and the account is logged out.
 */
package com.arcsoft.closeli.dhlive

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.StartApp.Companion.texts
import com.arcsoft.closeli.data.PtzFavoriteInfo
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.dhlive.LiveMenu.LiveFunctionMenu
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.widget.NewTimeline
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.General
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import com.v3.clsdk.DeviceCommandSession
import com.v3.clsdk.model.XmppPtzResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The live page of a camera, opened from its card on the main screen, on what the cloud keeps of
 * the camera: its record's abilities, its settings and its events.
 */
@RunWith(RobolectricTestRunner::class)
class LiveFromCardTest {
    /**
     * Read once per test instance, so the service window and all event times share one clock
     * reading.
     */
    private val now = System.currentTimeMillis()

    /**
     * Worked example: at 00:20 an hour earlier would fall on the previous day, so the start
     * becomes one second after today's midnight and the event stays on today's list. The event
     * lasts 30 seconds.
     */
    @Before
    fun signedInWithACamera() = LiveFromCard.signIn(more = {
        deviceServices["cam-1"] = LiveFromCard.cloudService(now)
        // recorded an hour ago (or just after midnight, so that it stays today's)
        val start = maxOf(now - 3_600_000, com.arcsoft.closeli.utils.SystemUtils.getStartTimeOfDay(now) + 1_000)
        events.add(EventInfoV7().apply { eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = start; endTime = start + 30_000 })
    })

    @After
    fun signOut() = LiveFromCard.close()

    /**
     * The record must already be in the store under "cam-1" (put there by signIn), or `!!` throws.
     * The change is saved before the lock is released.
     */
    private fun device(change: DeviceInfo.() -> Unit) =
        CloudStore.get().let { synchronized(it) { it.data().devices["cam-1"]!!.change(); it.save() } }

    private fun settings(change: General.() -> Unit) = CloudStore.get().let {
        synchronized(it) {
            // If the store holds no settings yet, getOrPut creates a profile whose srcId is
            // "cam-1".
            it.data().settings.getOrPut("cam-1") { SettingProfile().apply { srcId = "cam-1" } }.general.change()
            it.save()
        }
    }

    private fun stored(): General = CloudStore.get().let { synchronized(it) { it.data().settings["cam-1"]!!.general } }

    /**
     * Only children the RecyclerView has laid out are searched. `single` throws when the name
     * matches none or more than one.
     */
    private fun function(live: Activity, name: String): View {
        val grid = live.findViewById<RecyclerView>(R.id.rv_functions)
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_function_name).text.toString() == name }
    }

    @Test
    fun theMessagesTabListsTheEventsOfTheDay() {
        val live = LiveFromCard.open()
        live.findViewById<View>(R.id.tv_message).performClick()
        LiveFromCard.settle()
        assertTrue(LiveFromCard.shownTexts(live.findViewById(R.id.rv_events), "Motion detected").isNotEmpty())
    }

    @Test
    fun aDayPickedInTheMessagesTabMovesTheListToThatDaysFirstRow() {
        // one event a day over the days before, the older the later in the day: 00:02, 00:03, ...
        val today = SystemUtils.getStartTimeOfDay(now)
        CloudStore.get().let { synchronized(it) {
            for (d in 1..12) it.data().events.add(EventInfoV7().apply {
                eventId = "e-d$d"; deviceId = "cam-1"; eventType = 1; startTime = today - d * 86_400_000L + (d + 1) * 60_000L; endTime = startTime + 30_000
            })
            it.save()
        } }
        val live = LiveFromCard.open()
        LiveFromCard.tap(live, "Messages")
        live.findViewById<View>(R.id.btn_date).performClick()
        val days = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        // The popup's list is measured and laid out tall enough that every day row exists as a
        // child before one is picked.
        days.measure(0, 0); days.layout(0, 0, 800, 4000)
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(today - 4 * 86_400_000L))
        (0 until days.childCount).map { days.getChildAt(it) }.single { texts(it).any { t -> t.startsWith(day) } }.performClick()
        repeat(3) { LiveFromCard.settle() }

        val list = live.findViewById<RecyclerView>(R.id.rv_events)
        assertTrue(texts(list.getChildAt(0)).toString(), "00:05:00" in texts(list.getChildAt(0)))
    }

    /** The PTZ tab, the SD-card timeline, the talk button of the portrait bar and the quality label (of the landscape bar). */
    private fun abilitiesShown(live: Activity): List<Boolean> {
        val bar = live.findViewById<ViewGroup>(R.id.function_group)
        return listOf(live.findViewById<View>(R.id.tv_ptz).isShown, live.findViewById<View>(R.id.btnTimelineSDCard).isShown,
            (0 until bar.childCount).any { bar.getChildAt(it).tag == LiveFunctionType.MENU_AUDIOTALK },
            live.findViewById<View>(R.id.txt_hd).visibility == View.VISIBLE)
    }

    @Test
    fun theRecordsAbilitiesShowThePtzTabTheTalkButtonAndTheQualityChoice() {
        assertEquals(listOf(false, false, false, false), abilitiesShown(LiveFromCard.open()))
        StartApp.closeAll()

        device { ptzfeature = 1; supportaudiotalk = true; supportsdcard = true; videoqualitysupports = "SD|HD"; currentvideoquality = "HD" }
        assertEquals(listOf(true, true, true, true), abilitiesShown(LiveFromCard.open()))
    }

    @Test
    fun theSwitchesOfTheControlsTabSaveTheirSettings() {
        // All three detection switches start "Off", and the line after the loop expects each one
        // to be saved as "On" after a single tap.
        settings {
            motionDetectStatus = SupportValue(1, "Off"); peopleDetectionCam = SupportValue(1, "Off")
            dvc_tempHumi = SupportValue(1, "Off"); status = SupportValue(1, "On")
        }
        val live = LiveFromCard.open()
        live.findViewById<View>(R.id.tv_operate).performClick()
        LiveFromCard.settle()
        // an online camera's switch starts on
        function(live, live.getString(R.string.live_fn_camera_switch))
        assertFalse(LiveFunctionMenu.MenuCameraSwitchBottom.isSelect)
        for (name in listOf(R.string.live_fn_motion_detection, R.string.live_fn_people_detection, R.string.live_fn_temper_humi)) {
            function(live, live.getString(name)).performClick()
            LiveFromCard.settle()
        }

        assertEquals(listOf("On", "On", "On"), stored().let { listOf(it.motionDetectStatus.value, it.peopleDetectionCam.value, it.dvc_tempHumi.value) })
    }

    @Test
    fun aDragOnTheTimelineLeavesLiveAndPlaysTheRecordingPickedUntilTheLiveButton() {
        // The only event is the one added before each test.
        val event = CloudStore.get().data().events.single()
        val live = LiveFromCard.open()
        val player = live.findViewById<CLXPlayerView>(R.id.player_view).playerController
        val timeline = live.findViewById<ViewGroup>(R.id.fl_timeline).getChildAt(0) as NewTimeline
        assertTrue(timeline.isbLiveMode())

        LiveFromCard.dragTimeline(timeline, event.startTime + 10_000)
        assertFalse(timeline.isbLiveMode())
        // A tolerance of 2000 ms allows for the drag not landing exactly on the target time.
        assertEquals((event.startTime + 10_000).toDouble(), player.currentTime.toDouble(), 2_000.0)

        live.findViewById<View>(R.id.btn_to_live).performClick()
        LiveFromCard.settle()
        assertTrue(timeline.isbLiveMode())
    }

    @Test
    fun aPresetIsAddedAtThePositionTheCameraTellsFromThePtzTab() {
        device { ptzfeature = 1 }
        val live = LiveFromCard.open()
        live.findViewById<View>(R.id.tv_ptz).performClick()
        LiveFromCard.settle()
        live.findViewById<View>(R.id.btn_preset_position).performClick()
        LiveFromCard.settle()
        val presets = live.findViewById<RecyclerView>(R.id.recycler_view)
        presets.getChildAt(0).performClick() // the "add" tile
        LiveFromCard.settle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_clip_name).setText("Gate")
        dialog.findViewById<View>(R.id.btn_clip_ok).performClick()
        LiveFromCard.settle()

        // The presets are read under the store's lock. Exactly one entry, named "Gate", is
        // expected.
        val saved = synchronized(CloudStore.get()) { stored().dvc_ptzpresets?.value as List<*>? }
        assertEquals(listOf("Gate"), saved?.map { (it as PtzFavoriteInfo).name })
    }

    @Test
    fun pushingTheRockerOfThePtzTabLeftTurnsTheCameraLeft() {
        device { ptzfeature = 1 }
        val live = LiveFromCard.open()
        live.findViewById<View>(R.id.tv_ptz).performClick()
        LiveFromCard.settle()
        val rocker = live.findViewById<View>(R.id.iv_dh_player_ptz_rocker)
        // Every touch sits at the rocker's vertical centre. It goes down at the centre and moves
        // to the left edge, so only the horizontal direction changes.
        fun touch(action: Int, x: Float) = rocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, rocker.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, rocker.width / 2f)
        touch(MotionEvent.ACTION_MOVE, 0f)
        touch(MotionEvent.ACTION_UP, 0f)
        LiveFromCard.settle()

        // the camera, asked where it points (pan, tilt), has turned left from its home position
        val answer = DeviceCommandSession("cam-1") { true }.sendMessageTo("cam-1", 0x700, 0x51, null) as XmppPtzResponse
        // A pan of -10 and a tilt of 0 show that the horizontal push changed the pan only.
        assertEquals(listOf(-10, 0), listOf(answer.ptzInfo.pan, answer.ptzInfo.tilt))
    }
}
