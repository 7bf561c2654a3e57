/*
 * Runs GetSDCardEventListTask synchronously through run(), against a fake CLXDeviceSession that
 * answers with events inside the requested window, newest first, capped at the page size, and sets
 * bHasMore. Receiver records each page's start times and counts completions, and its isContinue
 * turns false once pagesWanted pages have arrived. The cases cover paging back to the start of the
 * window, stopping on an empty page that still reports more, and stopping at the receiver's
 * request. Each case expects exactly one onCompleted.
 */
package com.arcsoft.privarex.timeline

import com.arcsoft.fullrelayjni.TimelineDef
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SDCardTimelineTaskTest {
    private val camera = CameraInfo().apply { srcId = "cam-1"; channelNo = 0 }

    /** A device whose SD card holds events starting at these times; it answers newest first, in pages. */
    private fun deviceWithEvents(vararg starts: Long, asked: MutableList<TimelineDef.InTimeLineParam>) =
        object : CLXDeviceSession(camera) {
            override fun getSDCardTimelineEventList(inParam: TimelineDef.InTimeLineParam, out: TimelineDef.OutTimeLineParam): Int {
                // Each call's end time and channel are copied, so the record keeps that call's
                // values even if the task reuses inParam.
                asked += TimelineDef.InTimeLineParam().apply { llEndTime = inParam.llEndTime; ulChannelID = inParam.ulChannelID }
                // For the window 0 to 10000 with page size 2, the sorted events 5000…1000 give the
                // page 5000, 4000, and bHasMore is true.
                val older = starts.filter { it >= inParam.llStartTime && it < inParam.llEndTime }.sortedDescending()
                val page = older.take(inParam.llPageSize.toInt())
                out.bHasMore = older.size > page.size
                out.szDownloadServer = "https://dl.example"
                // Each fake event lasts 500 ms, and its id is its start time.
                out.eventInfo = page.map { start ->
                    TimelineDef.EventInfo().apply { szEventId = start; llStartTime = start; llEndTime = start + 500 }
                }.toTypedArray()
                return 0
            }
        }

    private class Receiver(val pagesWanted: Int) : GetSDCardEventListCallback {
        val pages = ArrayList<List<Long>>()
        var completed = 0

        /**
         * Reading continues only while fewer pages than wanted have been received.
         */
        override fun isContinue() = pages.size < pagesWanted
        override fun onReceivedData(data: List<SDCardEventInfo>, channelNo: Int) {
            pages += data.map { it.startTime }
        }
        override fun onCompleted(channelNo: Int) {
            completed++
        }
    }

    @Test
    fun eventsArePagedBackFromTheEndUntilNoneAreLeft() {
        val asked = ArrayList<TimelineDef.InTimeLineParam>()
        val receiver = Receiver(pagesWanted = 10)
        GetSDCardEventListTask(deviceWithEvents(1000, 2000, 3000, 4000, 5000, asked = asked), camera,
            0, 10_000, 2, "req", 0, receiver).run()

        // The end times go 10000, then 4000, then 2000. The last window holds only 1000, so
        // bHasMore is false and reading stops.
        assertEquals(listOf(listOf(5000L, 4000L), listOf(3000L, 2000L), listOf(1000L)), receiver.pages)
        assertEquals(1, receiver.completed)
        // each page asks from where the previous one ended, always on channel 2
        assertEquals(listOf(10_000L, 4000L, 2000L), asked.map { it.llEndTime })
        assertEquals(setOf(2), asked.map { it.ulChannelID }.toSet())
    }

    @Test
    fun anEmptyPageThatReportsMoreEndsTheReading() {
        val device = object : CLXDeviceSession(camera) {
            override fun getSDCardTimelineEventList(inParam: TimelineDef.InTimeLineParam, out: TimelineDef.OutTimeLineParam): Int {
                out.bHasMore = true
                out.szDownloadServer = "https://dl.example"
                out.eventInfo = emptyArray()
                return 0
            }
        }
        val receiver = Receiver(pagesWanted = 10)
        GetSDCardEventListTask(device, camera, 0, 10_000, 2, "req", 0, receiver).run()

        // The empty page is delivered once, and no further request follows even though bHasMore is
        // true.
        assertEquals(listOf(emptyList<Long>()), receiver.pages)
        assertEquals(1, receiver.completed)
    }

    @Test
    fun readingStopsWhenTheReceiverWantsNoMore() {
        val receiver = Receiver(pagesWanted = 1)
        GetSDCardEventListTask(deviceWithEvents(1000, 2000, 3000, asked = ArrayList()), camera,
            0, 10_000, 2, "req", 0, receiver).run()

        // After the first page isContinue is false, so 1000 is never fetched, yet onCompleted
        // still runs once.
        assertEquals(listOf(listOf(3000L, 2000L)), receiver.pages)
        assertEquals(1, receiver.completed)
    }
}
