package com.arcsoft.closeli.dhlive

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.CompoundButton
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.dhlive.download.SdCardDownerActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.fullrelayjni.TCPBufferProxy
import com.arcsoft.fullrelayjni.TimelineDef
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v3.clsdk.DeviceCommandSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import org.robolectric.shadows.ShadowDialog

/** The playback of the live page, opened from the camera's card: a clip of the cloud's recordings. */
@RunWith(RobolectricTestRunner::class)
class LivePlaybackFromCardTest {
    private val now = System.currentTimeMillis()
    /** An hour ago, or just after midnight, so that it stays today's. */
    private val start = maxOf(now - 3_600_000, SystemUtils.getStartTimeOfDay(now) + 1_000)

    @After
    fun close() {
        LiveFromCard.close()
        TCPBufferProxy.SD_CARD_RECORDINGS.clear()
        DeviceCommandSession.clearAll()
    }

    private fun timeline(live: Activity) = live.findViewById<ViewGroup>(R.id.fl_timeline).getChildAt(0) as NewTimeline

    /** Picks the clip's length and saves it, on the clip bar. */
    private fun clipAMinute(live: Activity) {
        LiveFromCard.tap(live, live.getString(R.string.live_pb_clip))
        val bar = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        LiveFromCard.tap(live, live.getString(R.string.live_clip_1min), bar)
        LiveFromCard.tap(live, live.getString(R.string.live_clip_save), bar)
    }

    @Test
    fun aMinuteOfACloudRecordingIsSavedAsAClip() {
        LiveFromCard.signIn(more = {
            deviceServices["cam-1"] = LiveFromCard.cloudService(now)
            events.add(EventInfoV7().apply { eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = start; endTime = start + 300_000 })
        })
        val live = LiveFromCard.open()
        LiveFromCard.dragTimeline(timeline(live), start + 10_000)

        clipAMinute(live)
        repeat(3) { LiveFromCard.settle() }
        // the minute from the time picked on the timeline
        val clip = CloudStore.get().let { synchronized(it) { it.data().clips.single() } }
        assertEquals((start + 10_000).toDouble(), clip.startTime.toDouble(), 2_000.0)
        assertEquals(60_000L, clip.endTime - clip.startTime)
    }

    @Test
    fun theSdCardTabShowsTheCardsRecordingPlaysItAndDownloadsAMinuteOfIt() {
        // the phone's videos may be written; the camera has a card (and a cloud service) and recorded five minutes on it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        LiveFromCard.signIn(camera = { supportsdcard = true }, more = { deviceServices["cam-1"] = LiveFromCard.cloudService(now) })
        TCPBufferProxy.SD_CARD_RECORDINGS["cam-1"] = mutableListOf(TimelineDef.SectionInfo().apply { llStartTime = start; llEndTime = start + 300_000 })
        val live = LiveFromCard.open()
        live.findViewById<View>(R.id.btnTimelineSDCard).performClick()
        LiveFromCard.settle()
        // the timeline holds the card's recording
        val channel = DeviceManager.getInstance().getCameraInfo("cam-1", Int.MIN_VALUE)!!.channelNo
        assertNotNull(TimelineDataManager.findRecSectionByTime(start + 10_000, channel, true))

        LiveFromCard.dragTimeline(timeline(live), start + 10_000)
        assertFalse(timeline(live).isbLiveMode())
        assertEquals((start + 10_000).toDouble(), live.findViewById<CLXPlayerView>(R.id.player_view).playerController.currentTime.toDouble(), 2_000.0)
        // the drag showed the smart-filtering guide (the camera has no such service); it goes 5 s after the drag
        val guide = live.findViewById<View>(R.id.smart_filtering_guide)
        assertTrue(guide.isShown)
        StartApp.idleUntil { !guide.isShown }
        assertFalse(guide.isShown)

        clipAMinute(live)
        val download = StartApp.follow(live)
        assertTrue(download is SdCardDownerActivity)
        // the download starts a second after the page opens and runs to the range's end: its row reads done, with its file
        LiveFromCard.settle()
        assertTrue(download.findViewById<View>(R.id.btn_review).isEnabled)
        assertEquals(live.getString(R.string.sdcard_downing_complete), download.findViewById<View>(R.id.container_progress).findViewWithTag<TextView>("state_0").text.toString())
        val files = File(live.getExternalFilesDir(null), "sdcard_download").walk().filter { it.isFile && it.name.endsWith(".mp4") }.toList()
        assertTrue(files.single().length() > 0)
    }

    /** Opens the card's live page on its playback tab, whose SD-card card shows [hint]. */
    private fun playbackTabShows(hint: Int): Activity {
        val live = LiveFromCard.open()
        LiveFromCard.tap(live, "Playback")
        assertEquals(1, LiveFromCard.shownTexts(live.findViewById(R.id.include_card_play_back), live.getString(hint)).size)
        return live
    }

    @Test
    fun theSdCardCardOfACameraWithoutCloudServiceTellsTheCardsStateAndOpensItsRecordings() {
        LiveFromCard.signIn(camera = { supportsdcard = true })
        // no card in the camera, then a card ready to record
        playbackTabShows(R.string.sdcard_play_back_no_card_hint)
        StartApp.closeAll()
        DeviceCommandSession.setSdCardStatus("cam-1", 3)
        val live = playbackTabShows(R.string.sdcard_play_back_hint)

        LiveFromCard.tap(live, live.getString(R.string.sdcard_play_back))
        assertFalse(live.findViewById<View>(R.id.ll_play_back_entrance_container).isShown)
        assertTrue(live.findViewById<CompoundButton>(R.id.btnTimelineSDCard).isChecked)
    }

    @Test
    fun aCardOfAFormatTheCameraCantUseIsFormattedFromItsPlayback() {
        LiveFromCard.signIn(camera = { supportsdcard = true })
        DeviceCommandSession.setSdCardStatus("cam-1", 4)
        val live = playbackTabShows(R.string.detected_sdcard_format_abnormality)
        LiveFromCard.tap(live, live.getString(R.string.sdcard_play_back))
        LiveFromCard.tap(live, live.getString(R.string.sdcard_status_format_ed))
        (ShadowDialog.getLatestDialog() as CommonAlertDialog).viewBinding.btConfirm.performClick()
        LiveFromCard.settle()
        StartApp.closeAll()
        // the camera has the card ready
        playbackTabShows(R.string.sdcard_play_back_hint)
    }
}
