/*
 * Feeds the shared TimelineDataManager one recorded section for a camera, builds a 600 by 100
 * timeline pinned to now and drags it with synthetic touch streams. The delegate records the
 * callbacks the asserts care about as strings in calls. The asserts read the order and the last
 * entry of that list, so each drag's effect shows as what the delegate was told.
 */
package com.arcsoft.privarex.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The timeline under the player: dragging it picks a recorded time, past now goes back to live. */
@RunWith(RobolectricTestRunner::class)
class NewTimelineTest {
    private val calls = mutableListOf<String>()
    /**
     * Only the three callbacks the asserts use add to calls; the rest do nothing.
     */
    private val delegate = object : NewTimeline.TimelineDelegate {
        override fun onReset() {}
        override fun onDateChanged(date: Long, isCurrentTime: Boolean) {}
        override fun onRefPosChanged(refPos: Boolean) {}
        override fun onScrollToEnd(reachEnd: Boolean) { calls += "end:$reachEnd" }
        override fun onSelectedTimeChanged(info: NewTimeline.ClipDragInfo?) { calls += "clip:${info?.during}" }
        override fun onRecordSelected(timeline: NewTimeline?, record: ArchiveRecord?, time: Long) { calls += "record:${record?.downloadServer}" }
        override fun onScrollStateChanged(status: Int) {}
        override fun onTouchState(event: MotionEvent?) {}
        override fun onScaleCompleted() {}
    }

    private fun drag(t: NewTimeline, dx: Float) {
        val now = SystemClock.uptimeMillis()
        // Each drag is a full down, move, up sequence at a fixed y, with the move and the up dx
        // pixels from x = 300.
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300f, 10f, 0))
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300f + dx, 10f, 0))
        t.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300f + dx, 10f, 0))
    }

    @Test
    fun draggingPicksTheRecordingUnderTheCentreAndPastNowGoesLive() {
        val now = System.currentTimeMillis()
        TimelineDataManager.bindCamera("cam1", 0)
        // One section runs from 40 to 10 minutes before now, on server srv1, inside a loaded hour
        // that ends at now.
        TimelineDataManager.putSections(0, false, listOf(ArchiveRecord(now - 40 * 60_000L, now - 10 * 60_000L, "srv1")), now - 3_600_000L, now, true)
        val t = NewTimeline(RuntimeEnvironment.getApplication())
        t.setDelegate(delegate)
        t.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        t.layout(0, 0, 600, 100)
        t.updSliderTimestamp(now)

        drag(t, 200f) // a third of the hour the view shows: 20 minutes back, inside the section
        assertEquals(listOf("record:srv1"), calls)
        // The centre moved back more than 19 minutes, so it lies between the section's two ends.
        assertTrue(t.centerTime < now - 19 * 60_000L)

        // Dragging 600 px the other way pushes the centre past now, and the delegate is told the
        // end was reached.
        drag(t, -600f)
        assertEquals("end:true", calls.last())

        t.isManagerMode = true
        // In manager mode, a selection 30 000 ms long is reported to the delegate as a clip whose
        // during is 30.
        t.setSelectedEndTime(t.selectedStartTime + 30_000)
        assertEquals("clip:30", calls.last())
    }
}
