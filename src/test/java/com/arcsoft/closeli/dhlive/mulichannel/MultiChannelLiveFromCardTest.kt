package com.arcsoft.closeli.dhlive.mulichannel

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhlive.LiveFromCard
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.player.CLXPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The multi-channel live view of a four-channel camera, opened from its card on the main screen,
 * on the events that the cloud keeps of it (as LiveFromCardTest does for the single live page).
 */
@RunWith(RobolectricTestRunner::class)
class MultiChannelLiveFromCardTest {
    private val now = System.currentTimeMillis()

    @Before
    fun signedInWithAFourChannelCamera() {
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["multi-1"] = DeviceInfo().apply { deviceid = "multi-1"; did = "did-m1"; devicename = "Yard"; owner = "ann"; devicetype = "4ChannelLPCCam" }
            store.data().deviceServices["multi-1"] = LiveFromCard.cloudService(now)
            // recorded an hour ago (or just after midnight, so that it stays today's)
            val start = maxOf(now - 3_600_000, SystemUtils.getStartTimeOfDay(now) + 1_000)
            store.data().events.add(EventInfoV7().apply { eventId = "m-1"; deviceId = "multi-1"; eventType = 1; startTime = start; endTime = start + 30_000 })
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
    }

    @After
    fun signOut() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
        CloudStore.get().let { synchronized(it) { it.data().devices.remove("multi-1"); it.data().events.removeAll { e -> e.deviceId == "multi-1" }; it.save() } }
    }

    private fun settle() = repeat(4) { Thread.sleep(250); StartApp.idle() }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first shown view of [type] (the page keeps the layouts of other players hidden). */
    private fun <T> find(view: View, type: Class<T>): T? = when {
        view.visibility != View.VISIBLE -> null
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Starts the app, taps the camera's card, then the bottom tab [tab] of its live view. */
    private fun openTab(tab: BottomTabMenu): Activity {
        val main = StartApp.start()
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == "Yard" }.performClick()
        val live = StartApp.launch(shadowOf(main).nextStartedActivity).also { settle() }
        val tabs = live.findViewById<RecyclerView>(R.id.function_tabs)
        (0 until tabs.childCount).map { tabs.getChildAt(it) }.single { texts(it).contains(live.getString(tab.titleRes)) }.performClick()
        settle()
        return live
    }

    @Test
    fun theMessagesTabListsTheEventsOfTheDay() {
        val live = openTab(BottomTabMenu.Message)
        assertTrue(texts(live.findViewById(R.id.rv_events)).contains("Motion detected"))
    }

    @Test
    fun aDragOnThePlaybackTabsTimelineLeavesLiveAndPlaysTheRecordingPicked() {
        val picked = CloudStore.get().data().events.single { it.deviceId == "multi-1" }.startTime + 10_000
        val live = openTab(BottomTabMenu.CloudPlayback)
        val timeline = find(live.window.decorView, NewTimeline::class.java)!!
        assertTrue(timeline.isbLiveMode())

        LiveFromCard.dragTimeline(timeline, picked)

        assertFalse(timeline.isbLiveMode())
        val player = find(live.window.decorView, CLXPlayerView::class.java)!!.playerController
        assertEquals(picked.toDouble(), player.currentTime.toDouble(), 2_000.0)
    }
}
