/*
 * Tests that a worker playing from the SD card pages through the card's sections of a day and
 * fills the timeline from them. A fake device session answers each page from three five-minute
 * sections, newest first, with at most the page size the worker asks for. It also records the end
 * time of every request. The test starts the worker, asks for yesterday at noon, polls until the
 * day's request reaches state 2, then stops the worker and checks the sections, the played
 * timeline and the page boundaries asked for.
 */
package com.arcsoft.closeli.timeline

import android.os.Looper
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.fullrelayjni.TimelineDef
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.CLDeviceData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** A player that plays from the SD card reads the card's recorded sections of a day, page by page, into its timeline. */
@RunWith(RobolectricTestRunner::class)
class SDCardTimelineWorkerTest {
    private val noon = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -1); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0)
    }.timeInMillis
    private val camera = CameraInfo().apply { srcId = "cam-1"; channelNo = 0 }

    @After
    fun clear() = TimelineDataManager.clearData(null, 0)

    @Test
    fun theSectionsOfTheCardBecomeTheTimelineOfTheDay() {
        // the card recorded five minutes at noon, at 13:00 and at 14:00; it answers newest first, two at a time
        val starts = listOf(noon, noon + 3_600_000, noon + 7_200_000)
        val asked = mutableListOf<Long>()
        // It keeps only starts at or after llStartTime and before llEndTime, so one page ends
        // where the next begins. With a page size of 2, the first page ending at the day's end
        // gets 14:00 and 13:00, with more to come, and the next page, ending at 13:00, gets noon
        // alone, with nothing more.
        val card = object : CLXDeviceSession(camera) {
            override fun getSDCardTimeLineSectionList(inParam: TimelineDef.InTimeLineParam, out: TimelineDef.OutTimeLineParam): Int {
                asked += inParam.llEndTime
                val older = starts.filter { it >= inParam.llStartTime && it < inParam.llEndTime }.sortedDescending()
                out.sectionInfo = older.take(inParam.llPageSize.toInt()).map {
                    TimelineDef.SectionInfo().apply { llStartTime = it; llEndTime = it + 300_000 }
                }.toTypedArray()
                // More remain when the window held more sections than this page returned.
                out.bHasMore = older.size > out.sectionInfo.size
                // 0 tells the worker the call worked.
                return 0
            }
        }
        TimelineDataManager.bindCamera("cam-1", 0)
        val started = mutableListOf<Unit>()
        val worker = CLTimelineWorker(CLDeviceData(), card, camera, 7, 2).apply {
            setOnPlayModeListener(object : IOnPlayModeListener {
                override fun getSelectIndex() = 0
                override fun isPlayWithSDCard(mCameraInfo: CameraInfo) = true
                override fun startPlayTimeLine() { started.add(Unit) }
            })
        }

        // The worker is started before the fetch, and its request of the day is answered from the
        // card session.
        worker.start()
        worker.fetchHistory(noon)
        // The day entry is the request of the card (true) on channel 0 that begins before noon.
        val day = worker.requestOriginMap[0]!![true]!!.single { it.startTime < noon }
        // Waits up to about five seconds, idling the main looper each time, for the day's paging
        // to reach state 2.
        for (i in 0 until 50) {
            if (day.isRequested == 2) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Stops the worker, then runs what it left on the main looper before the asserts.
        worker.stop()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, day.isRequested)
        assertTrue(started.isNotEmpty())
        // The card answered newest first, but the timeline holds the sections oldest first.
        assertEquals(starts, TimelineDataManager.getSectionObjects(noon, 0, true).map { it.startsAt() })
        assertEquals(noon + 3_600_000, TimelineDataManager.findRecSectionByTime(noon + 3_660_000, 0, true)?.startsAt())
        // the next page of the day is asked from the start of the last section got
        assertTrue(asked.toString(), asked.containsAll(listOf(day.endTime, noon + 3_600_000)))
    }
}
