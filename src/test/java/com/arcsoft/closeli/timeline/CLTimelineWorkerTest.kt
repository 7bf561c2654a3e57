/*
 * Tests that a timeline worker without an SD card session reads a camera's cloud events into the
 * shared timeline data manager. Each test binds the manager to a camera and channel 0, asks the
 * worker for yesterday at noon, and runs the main looper. The cloud event test then checks the
 * worker's request state, the sections the manager built and the event types found. The teardown
 * clears every channel's data, as the manager is shared by the whole process.
 */
package com.arcsoft.closeli.timeline

import android.os.Looper
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.CLDeviceData
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.model.EventInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CLTimelineWorkerTest {
    /**
     * Noon yesterday, in the default time zone; seconds and milliseconds keep their current
     * values.
     */
    private val noon = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -1); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0)
    }.timeInMillis

    /**
     * A 30-second event whose id joins device and start time.
     */
    private fun event(device: String, type: Int, start: Long) = EventInfoV7().apply {
        eventId = "$device-$start"; deviceId = device; eventType = type; startTime = start; endTime = start + 30_000
        downloadServer = "relay-1"
    }

    /**
     * The worker has no SD card session, and its listener always reports cloud play and channel 0,
     * while startPlayTimeLine is counted in started.
     */
    private fun worker(srcId: String, started: MutableList<Unit>) = CLTimelineWorker(
        CLDeviceData(), null, CameraInfo().apply { this.srcId = srcId; channelNo = 0 }, 7, 50
    ).apply {
        setOnPlayModeListener(object : IOnPlayModeListener {
            override fun getSelectIndex() = 0
            override fun isPlayWithSDCard(mCameraInfo: CameraInfo) = false
            override fun startPlayTimeLine() { started.add(Unit) }
        })
    }

    @After
    fun clear() = TimelineDataManager.clearData(null, 0)

    @Test
    fun cloudEventsOfTheCameraBecomeItsTimeline() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann"; channelno = 0 }
            // Two cam-1 events, at noon and ten minutes later, and one cam-2 event in between at
            // noon + 60 s.
            store.data().events.add(event("cam-1", 1, noon))
            store.data().events.add(event("cam-1", 2, noon + 600_000))
            store.data().events.add(event("cam-2", 1, noon + 60_000))
        }
        TimelineDataManager.bindCamera("cam-1", 0)
        val started = mutableListOf<Unit>()
        val worker = worker("cam-1", started)

        worker.fetchHistory(noon)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, started.size)
        // Channel 0's single cloud request ends in state 2, the same state the SD card test waits
        // for.
        assertEquals(2, worker.requestOriginMap[0]!![false]!!.single().isRequested)
        assertEquals(noon, TimelineDataManager.findRecSectionByTime(noon + 1_000, 0, false)?.startsAt())
        // Event type 1 reads back as Motion.
        assertEquals(listOf(EventInfo.EventType.Motion), TimelineDataManager.searchEventTypes(noon + 1_000, 0, false, null))
        // the other camera's event is not on this timeline; the sections come oldest first
        assertNull(TimelineDataManager.findRecSectionByTime(noon + 65_000, 0, false))
        assertEquals(listOf(noon, noon + 600_000), TimelineDataManager.getSectionObjects(noon, 0, false).map { it.startsAt() })
        // From noon + 65 s, the nearest section to the right starts at noon + 600 s.
        assertEquals(noon + 600_000, TimelineDataManager.findRightNearestSectionRecByTime(noon + 65_000, 0, false)?.startsAt())
        assertTrue(TimelineDataManager.hasLoad(noon + 65_000, false, 0))
        assertFalse(TimelineDataManager.hasLoad(noon, true, 0))

        // Clearing the cloud data alone removes the sections and the loaded mark.
        TimelineDataManager.clearData(false, 0)
        assertNull(TimelineDataManager.findRecSectionByTime(noon + 1_000, 0, false))
        assertFalse(TimelineDataManager.hasLoad(noon, false, 0))
    }

    @Test
    fun aCameraTheCloudDoesNotKnowGetsNoTimeline() {
        TimelineDataManager.bindCamera("cam-x", 0)
        val started = mutableListOf<Unit>()
        val worker = worker("cam-x", started)

        worker.fetchHistory(noon)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(started.isEmpty())
        // For a camera the store does not know, the request stays in state 0 and nothing is loaded
        // or played.
        assertEquals(0, worker.requestOriginMap[0]!![false]!!.single().isRequested)
        assertFalse(TimelineDataManager.hasLoad(noon, false, 0))
    }
}
