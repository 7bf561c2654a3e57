package com.arcsoft.closeli.dhlive

import android.app.Activity
import android.view.MotionEvent
import android.view.ViewGroup
import com.arcsoft.closeli.R
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.widget.NewTimeline
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The playback of the live page, opened from the camera's card: a clip of the cloud's recordings. */
@RunWith(RobolectricTestRunner::class)
class LivePlaybackFromCardTest {
    private val now = System.currentTimeMillis()
    /** An hour ago, or just after midnight, so that it stays today's. */
    private val start = maxOf(now - 3_600_000, SystemUtils.getStartTimeOfDay(now) + 1_000)

    @After
    fun close() = LiveFromCard.close()

    private fun timeline(live: Activity) = live.findViewById<ViewGroup>(R.id.fl_timeline).getChildAt(0) as NewTimeline

    /** Drags the timeline (a finger moving right, into the past) until its centre is at [time]. */
    private fun drag(timeline: NewTimeline, time: Long) {
        fun touch(action: Int, x: Float) = MotionEvent.obtain(0, 0, action, x, 10f, 0).also { timeline.dispatchTouchEvent(it) }
        val from = timeline.centerTime
        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_MOVE, 20f)
        val msPerPixel = (from - timeline.centerTime) / 10f
        touch(MotionEvent.ACTION_MOVE, 20f + (timeline.centerTime - time) / msPerPixel)
        touch(MotionEvent.ACTION_UP, 0f)
        LiveFromCard.settle()
    }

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
            deviceServices["cam-1"] = mutableListOf(ServicePackageBean().apply {
                serviceType = ServicePackageType.Cloud.id; serviceInit = 1; serviceDays = 30
                startTime = (now - 86_400_000L).toString(); endTime = (now + 86_400_000L).toString()
            })
            events.add(EventInfoV7().apply { eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = start; endTime = start + 300_000 })
        })
        val live = LiveFromCard.open()
        drag(timeline(live), start + 10_000)

        clipAMinute(live)
        repeat(3) { LiveFromCard.settle() }
        // the minute from the time picked on the timeline
        val clip = CloudStore.get().let { synchronized(it) { it.data().clips.single() } }
        assertEquals((start + 10_000).toDouble(), clip.startTime.toDouble(), 2_000.0)
        assertEquals(60_000L, clip.endTime - clip.startTime)
    }
}
