package com.arcsoft.closeli.dhlive.mulichannel

import android.app.Activity
import android.graphics.Rect
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.StartApp.Companion.texts
import com.arcsoft.closeli.dhlive.LiveFromCard
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelFromCard.SRC_ID
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.dhlive.PromptFormatSDCardDialog
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.widget.NewTimeline
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.player.CLXPlayerView
import com.v3.clsdk.DeviceCommandSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/**
 * The multi-channel live view of a four-channel camera, opened from its card on the main screen,
 * on the events that the cloud keeps of it (as LiveFromCardTest does for the single live page).
 */
@RunWith(RobolectricTestRunner::class)
class MultiChannelLiveFromCardTest {
    private val now = System.currentTimeMillis()
    /** An event recorded an hour ago (or just after midnight, so that it stays today's). */
    private val recorded = maxOf(now - 3_600_000, SystemUtils.getStartTimeOfDay(now) + 1_000)

    @Before
    fun aCloudServiceAndAnEvent() = CloudStore.get().let { store ->
        synchronized(store) {
            store.data().deviceServices[SRC_ID] = LiveFromCard.cloudService(now)
            store.data().events.add(EventInfoV7().apply { eventId = "m-1"; deviceId = SRC_ID; eventType = 1; startTime = recorded; endTime = recorded + 30_000 })
            store.save()
        }
    }

    @After
    fun close() = MultiChannelFromCard.close()

    /** The first shown view of [type] (the page keeps the layouts of other players hidden). */
    private fun <T> find(view: View, type: Class<T>): T? = when {
        view.visibility != View.VISIBLE -> null
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Opens the camera's live view from its card and taps its bottom tab [tab]. */
    private fun openTab(tab: BottomTabMenu): Activity =
        MultiChannelFromCard.open("4ChannelLPCCam").also { MultiChannelFromCard.tapTab(it, tab) }.activity

    @Test
    fun theRecordButtonRecordsBothPicturesUntilItIsTappedAgainAndTheVideosAreSaved() {
        // the phone has room for a recording
        for (dir in listOf(Environment.getExternalStorageDirectory(), Environment.getDataDirectory())) ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000)
        val opened = MultiChannelFromCard.open("4ChannelLPCCam")
        val page = opened.fragment.requireView()
        val record = page.findViewById<ViewGroup>(R.id.function_group).children.single { it.tag == PlayerOperateMenu.Record } as ImageView
        val idle = record.drawable.current.constantState
        record.performClick()
        MultiChannelFromCard.settle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.txt_record_time).visibility)
        assertNotSame(idle, record.drawable.current.constantState)
        record.performClick()
        MultiChannelFromCard.settle()
        assertEquals(View.GONE, page.findViewById<View>(R.id.txt_record_time).visibility)
        // the two pictures' videos, with the frames played while recording, are in the media store, and the result shows
        val videos = LiveFromCard.videosInTheMediaStore()
        assertEquals(2, videos.size)
        assertTrue(videos.all { it.isNotEmpty() })
        assertEquals(opened.activity.getString(R.string.tip_snap_video), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCardTheCameraCantUseIsFormattedFromThePromptAndTheProgressCircleGoes() {
        DeviceCommandSession.setSdCardStatus(SRC_ID, 4)
        val opened = MultiChannelFromCard.open("4ChannelLPCCam", camera = { supportsdcard = true })
        val prompt = ShadowDialog.getLatestDialog() as PromptFormatSDCardDialog
        prompt.findViewById<View>(R.id.bt_confirm)!!.performClick()
        MultiChannelFromCard.settle()
        assertFalse(prompt.isShowing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the progress circle
        assertEquals(3, opened.fragment.viewModel!!.sdcardStatus.value!!.status) // the card is ready
    }

    /** Where [id] lies on the screen: its top and bottom. */
    private fun Activity.span(id: Int): IntRange = bounds(id).let { it.top until it.bottom }

    @Test
    fun theMessagesTabListsTheEventsOfTheDay() {
        val opened = MultiChannelFromCard.open("4ChannelLPCCam")
        // the page's parts lie one under the other, on the screen: players, button row, tabs
        with(opened.activity) {
            val page = span(R.id.fragment_container)
            assertTrue(span(R.id.layout_player_area).last < span(R.id.function_group).first)
            assertTrue(span(R.id.function_group).last < span(R.id.function_tabs).first)
            assertTrue(span(R.id.function_tabs).last <= page.last)
        }
        MultiChannelFromCard.tapTab(opened, BottomTabMenu.Message)
        val live = opened.activity
        // the tab's page takes the rest of the height under the button row
        assertTrue(live.span(R.id.function_group).last < live.span(R.id.bottom_frame).first)
        assertEquals(live.span(R.id.fragment_container).last, live.span(R.id.bottom_frame).last)
        assertTrue(texts(live.findViewById(R.id.rv_events)).contains("Motion detected"))
    }

    @Test
    fun aDragOnThePlaybackTabsTimelineLeavesLiveAndPlaysTheRecordingPicked() {
        val picked = recorded + 10_000
        val live = openTab(BottomTabMenu.CloudPlayback)
        val timeline = find(live.window.decorView, NewTimeline::class.java)!!
        assertTrue(timeline.isbLiveMode())

        LiveFromCard.dragTimeline(timeline, picked)

        assertFalse(timeline.isbLiveMode())
        val player = find(live.window.decorView, CLXPlayerView::class.java)!!.playerController
        assertEquals(picked.toDouble(), player.currentTime.toDouble(), 2_000.0)
    }

    /** Where [id] lies on the screen. */
    private fun Activity.bounds(id: Int): Rect = findViewById<View>(id).onScreen()

    private fun View.onScreen(): Rect = IntArray(2).also { getLocationOnScreen(it) }.let { (x, y) -> Rect(x, y, x + width, y + height) }

    /** The page of [devicetype] in full screen, the screen then turned as Android turns it: the page is kept. */
    private fun turnedToFullScreen(devicetype: String): MultiChannelFromCard.Opened {
        val opened = MultiChannelFromCard.open(devicetype)
        opened.fragment.requireView().findViewWithTag<View>(PlayerOperateMenu.FullScreen).performClick()
        MultiChannelFromCard.settle()
        assertSame(opened.activity, StartApp.turn(opened.activity, land = true))
        MultiChannelFromCard.settle()
        return opened
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aGunBallTurnedToFullScreenShowsTheBallInASmallWindowOverTheGunAndATapSwapsThem() {
        val live = turnedToFullScreen("GunBall").activity
        assertTrue(live.bounds(R.id.lay_gun).contains(live.bounds(R.id.lay_ball)))
        assertFalse(live.bounds(R.id.lay_ball).contains(live.bounds(R.id.lay_gun)))

        live.findViewById<View>(R.id.dh_player_ball).performClick()
        StartApp.idle()
        assertTrue(live.bounds(R.id.lay_ball).contains(live.bounds(R.id.lay_gun)))
        // a tap on the big lens shows the title bar over it: the lens still starts at the screen's top
        live.findViewById<View>(R.id.dh_player_ball).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(live.findViewById<View>(R.id.live_header).isShown)
        assertEquals(0, live.bounds(R.id.lay_ball).top)
        // back in portrait the gun stands over the ball again
        StartApp.turn(live, land = false)
        assertEquals(live.bounds(R.id.lay_gun).bottom, live.bounds(R.id.lay_ball).top)
    }

    /** The four-channel camera's player fills the turned screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun inFullScreenTheTurnedScreenIsFilledByThePlayer() = theTurnedScreenIsFilledByThePlayerOf("4ChannelLPCCam")

    /** So does the screen camera's (its player asks for its parent's height). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aScreenCamerasPlayerFillsTheTurnedScreen() = theTurnedScreenIsFilledByThePlayerOf("ScreenCamera")

    private fun theTurnedScreenIsFilledByThePlayerOf(devicetype: String) {
        val opened = turnedToFullScreen(devicetype)
        val player = opened.player!!.playerView!!
        val screen = opened.activity.resources.displayMetrics
        assertEquals(Rect(0, 0, screen.widthPixels, screen.heightPixels), player.onScreen())
    }
}
