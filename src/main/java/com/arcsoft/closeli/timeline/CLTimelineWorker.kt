/*
 * Each load is a RequestInfo for a span of one source on the current channel, kept in
 * requestOriginMap. load clips the span to the recording days, marks it running and hands it to
 * loadCloud or loadSdcard; done marks it finished, moves that source's lastLoadEnd forward and
 * tells the listener. A Runnable on the main looper calls fetchIncrement and re-posts itself while
 * the worker is started and not paused, so each poll asks only for the span from lastLoadEnd to
 * now. Polling begins with start or onResume; stop and onPause remove the pending poll.
 */
package com.arcsoft.closeli.timeline

import android.os.Handler
import android.os.Looper
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeManager
import com.arcsoft.privarex.timeline.GetSDCardEventListCallback
import com.arcsoft.privarex.timeline.GetSDCardEventListTask
import com.arcsoft.privarex.timeline.GetSDCardSectionListCallback
import com.arcsoft.privarex.timeline.GetSDCardSectionListTask
import com.arcsoft.privarex.timeline.SDCardEventInfo
import com.arcsoft.privarex.timeline.SDCardSectionInfo
import com.arcsoft.privarex.timeline.SDCardTimelineThreadExecutor
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.cldevicedata.protocol.PagedDataCallback
import com.v2.cldevicedata.protocol.TimeRange
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.GetTimelineEventListV7Result
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.EventInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads the recorded timeline of one camera into TimelineDataManager, a day at a time, from the
 * cloud (its events, each with its recording) or from the SD card (through the device session),
 * whichever the player plays. While started it polls for what was recorded since the last load;
 * low-power devices can be polled faster for a while. Days older than dvrDays are not asked for.
 */
class CLTimelineWorker(
    private val deviceData: IDeviceData,
    private val deviceSession: CLXDeviceSession?,
    private val cameraInfo: CameraInfo,
    private val dvrDays: Int,
    private val pageSize: Int
) {
    companion object {
        private const val TAG = "CLTimelineWorker"
        /**
         * One day in milliseconds, 86,400,000; dvrDays * DAY is how far back any load may reach.
         */
        private const val DAY = 24 * 60 * 60 * 1000L
        const val TIMELINE_POLL_INTERVAL_DEFAULT = 60 * 1000L
        const val LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_DEFAULT = 30 * 1000L
        const val LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_EXTREME = 1000L
        const val LOW_POWER_DEVICE_TIMELINE_POLL_TIMEOUT = 15 * 1000L
    }

    /** One load of [startTime, endTime]; isRequested is 0 before it is asked, 1 while it runs, 2 once done. */
    class RequestInfo(val startTime: Long, val endTime: Long) {
        /**
         * Volatile because it is set both when a load begins and from the load's callbacks.
         */
        @Volatile
        var isRequested = 0
    }

    /** The loads made, by channel and then by source (true: SD card). */
    val requestOriginMap: MutableMap<Int, MutableMap<Boolean, MutableList<RequestInfo>>> = ConcurrentHashMap()

    private val handler = Handler(Looper.getMainLooper())
    private var listener: IOnPlayModeListener? = null
    private var requestId: String? = null
    /**
     * Starts as the camera's channel; setRequestId can change it, and requests() keys the load
     * lists by its value at each call.
     */
    private var channelNo = cameraInfo.channelNo
    private var started = false
    private var paused = false
    /**
     * Low-power cameras poll every 30 s and the rest every 60 s, until updatePollingInterval sets
     * another interval.
     */
    private var pollInterval =
        if (cameraInfo.isLowPower) LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_DEFAULT else TIMELINE_POLL_INTERVAL_DEFAULT
    /**
     * While the clock is before aggressiveUntil, polls use aggressiveInterval; 0 means no such
     * period.
     */
    private var aggressiveUntil = 0L
    private var aggressiveInterval = 0L
    private val preHoleCameras = mutableSetOf<String>()
    /**
     * The end of the newest finished load per source (true: SD card), where the next poll starts;
     * it stays absent until a load finishes.
     */
    private val lastLoadEnd = ConcurrentHashMap<Boolean, Long>()

    private val poll = object : Runnable {
        override fun run() {
            // A poll still queued after stop or onPause ends here without re-posting, so the loop
            // stops.
            if (!started || paused) return
            fetchIncrement(false)
            val now = System.currentTimeMillis()
            // E.g. a low-power camera after setAggressiveTimelineParams(1000, 15000) polls every
            // second for 15 s, then every 30 s again.
            handler.postDelayed(this, if (now < aggressiveUntil) aggressiveInterval else pollInterval)
        }
    }

    fun setOnPlayModeListener(listener: IOnPlayModeListener) {
        this.listener = listener
    }

    /**
     * Without a listener, loads go to the cloud.
     */
    private fun isSdcard() = listener?.isPlayWithSDCard(cameraInfo) == true

    fun setRequestId(requestId: String?, channelNo: Int) {
        this.requestId = requestId
        this.channelNo = channelNo
    }

    fun start() {
        Logger2.d(TAG, "start ${cameraInfo.srcId}")
        // A second start does not restart the loop or reset its state.
        if (started) return
        started = true
        paused = false
        handler.removeCallbacks(poll)
        // Posting rather than delaying runs the first load as soon as the main looper reaches it.
        handler.post(poll)
    }

    fun stop() {
        started = false
        handler.removeCallbacks(poll)
    }

    fun onPause() {
        paused = true
        handler.removeCallbacks(poll)
    }

    fun onResume() {
        paused = false
        if (started) {
            handler.removeCallbacks(poll)
            handler.post(poll)
        }
    }

    /** Loads again what was recorded lately; with clear, the timeline of this source is dropped first. */
    fun refresh(clear: Boolean) {
        if (clear) {
            // Clears only the source now played, on the current channel; the other source keeps
            // its data and lastLoadEnd.
            TimelineDataManager.clearData(isSdcard(), channelNo)
            requests(isSdcard()).clear()
            lastLoadEnd.remove(isSdcard())
        }
        // With lastLoadEnd removed, this load starts again from today's midnight; force lets it
        // run even while paused.
        fetchIncrement(true)
    }

    /** Loads from the end of the last load (or the start of today) up to now; force loads even while paused. */
    fun fetchIncrement(force: Boolean) {
        if (paused && !force) return
        val sdcard = isSdcard()
        val now = System.currentTimeMillis()
        // E.g. with no load yet at 14:30, this asks for 00:00 to 14:30 today; once that finishes,
        // the next poll asks from 14:30.
        load(sdcard, lastLoadEnd[sdcard] ?: dayStart(now), now)
    }

    /** Loads the day of [time] unless it was loaded or is past the recording days. */
    fun fetchHistory(time: Long) {
        val sdcard = isSdcard()
        val start = dayStart(time)
        // A day that is running (1) or done (2) is not asked again; a cloud load that failed is
        // back at 0 and may be asked again.
        if (requests(sdcard).any { it.startTime == start && it.isRequested != 0 }) return
        // Today's span ends at now rather than at the next midnight, so lastLoadEnd never runs
        // ahead of the clock.
        load(sdcard, start, minOf(start + DAY, System.currentTimeMillis()))
    }

    /** Loads the day of [time] again. */
    fun reloadHistory(time: Long) {
        val start = dayStart(time)
        // Dropping the day's entries lets fetchHistory's check pass, so the day is asked for again
        // even if it was done.
        requests(isSdcard()).removeAll { it.startTime == start }
        fetchHistory(time)
    }

    fun resetPreHoleCameraInfos() {
        preHoleCameras.clear()
    }

    fun updatePollingInterval(intervalMs: Long, srcId: String) {
        if (srcId != cameraInfo.srcId) return
        // Takes effect from the next poll, which keeps its current delay; any fast-poll period
        // ends.
        pollInterval = intervalMs
        aggressiveUntil = 0L
    }

    /** Polls every intervalMs for the next timeoutMs, then at the usual interval again. */
    fun setAggressiveTimelineParams(intervalMs: Long, timeoutMs: Long) {
        aggressiveInterval = intervalMs
        aggressiveUntil = System.currentTimeMillis() + timeoutMs
        // Re-posting now makes the faster interval start at once instead of after the pending
        // delay.
        if (started && !paused) {
            handler.removeCallbacks(poll)
            handler.post(poll)
        }
    }

    /**
     * Midnight in the default time zone, so days follow the phone's clock.
     */
    private fun dayStart(time: Long): Long {
        val calendar = java.util.Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
        calendar.set(java.util.Calendar.MINUTE, 0)
        calendar.set(java.util.Calendar.SECOND, 0)
        calendar.set(java.util.Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    private fun requests(sdcard: Boolean): MutableList<RequestInfo> =
        requestOriginMap.getOrPut(channelNo) { ConcurrentHashMap() }
            .getOrPut(sdcard) { java.util.concurrent.CopyOnWriteArrayList() }

    private fun load(sdcard: Boolean, start: Long, end: Long) {
        // E.g. with dvrDays 7, a day that ended 8 days ago is skipped, and a day cut by the limit
        // is loaded from the limit on.
        val oldest = System.currentTimeMillis() - dvrDays * DAY
        // An empty span, as when the last load already ended at now, asks for nothing.
        if (end <= oldest || end <= start) return
        val request = RequestInfo(maxOf(start, oldest), end)
        requests(sdcard).add(request)
        // Marked running before the load starts, so fetchHistory won't ask for the same day again
        // meanwhile.
        request.isRequested = 1
        if (sdcard) loadSdcard(request) else loadCloud(request)
    }

    private fun done(request: RequestInfo, sdcard: Boolean) {
        request.isRequested = 2
        // maxOf keeps lastLoadEnd from moving back when an older history day finishes after a
        // newer poll.
        lastLoadEnd[sdcard] = maxOf(lastLoadEnd[sdcard] ?: 0L, request.endTime)
        // Posted to the main looper so the listener is called there, whichever thread ends the
        // load.
        handler.post { listener?.startPlayTimeLine() }
    }

    private fun isComplete(sdcard: Boolean): Boolean {
        val oldest = System.currentTimeMillis() - dvrDays * DAY
        // True once a finished load reaches back to the oldest recording day; putSections gets it
        // with each section load.
        return requests(sdcard).any { it.isRequested == 2 && it.startTime <= oldest }
    }

    /** The cloud keeps the recording of each event: each event is a section of the timeline too. */
    private fun loadCloud(request: RequestInfo) {
        val found = mutableListOf<EventInfoV7>()
        deviceData.getTimelineEventListV7(cameraInfo.srcId, TimeRange(request.startTime, request.endTime), null,
            object : PagedDataCallback<GetTimelineEventListV7Result> {
                override fun onDataChanged(data: GetTimelineEventListV7Result) {
                    // Pages are gathered and written only on completion, so a failed load puts
                    // nothing into TimelineDataManager.
                    found.addAll(data.data.list)
                }

                // Paging goes on while the worker is started or while this load still runs.
                override fun isContinue(): Boolean = started || request.isRequested == 1

                override fun getPageSize(): Int = this@CLTimelineWorker.pageSize

                override fun onDataError(errorKey: Int) {
                    Logger2.w(TAG, "cloud timeline of ${cameraInfo.srcId} failed: $errorKey")
                    // Set back to 0 so fetchHistory can ask for this day again; lastLoadEnd does
                    // not move, so the next poll covers the same span.
                    request.isRequested = 0
                }

                override fun onDataComplete(afterKey: Long, localKey: Long) {
                    val events = found.map { event ->
                        val info = EventInfo().apply {
                            eventId = event.eventId
                            // The event's code maps to a type the timeline filter knows, or to
                            // null when either lookup finds none.
                            eventType = EventType.findEventType(event.eventType)?.let { EventTypeManager.timelineSupportFilterMap[it] }
                            startTime = event.startTime
                            endTime = event.endTime
                        }
                        ArchiveRecord(event.startTime, event.endTime - event.startTime, info, event.downloadServer)
                    }
                    // Each cloud event also becomes a recorded section over the same span, with
                    // the same download server.
                    val sections = found.map {
                        ArchiveRecord(it.startTime, it.endTime - it.startTime,
                            ArchiveRecord.SectionInfo(it.startTime, it.endTime, ArchiveRecord.SectionInfo.STATUS_RECORDED), it.downloadServer)
                    }
                    TimelineDataManager.putEvents(channelNo, false, events, request.startTime, request.endTime)
                    TimelineDataManager.putSections(channelNo, false, sections, request.startTime, request.endTime, isComplete(false))
                    done(request, false)
                }
            })
    }

    private fun loadSdcard(request: RequestInfo) {
        preHoleCameras.add(cameraInfo.srcId)
        val sections = mutableListOf<ArchiveRecord>()
        SDCardTimelineThreadExecutor.execute(GetSDCardSectionListTask(deviceSession, cameraInfo, request.startTime,
            request.endTime, pageSize, requestId, channelNo, object : GetSDCardSectionListCallback {
                // SD paging stops as soon as the worker is stopped.
                override fun isContinue(): Boolean = started

                override fun onReceivedData(data: List<SDCardSectionInfo>, channelNo: Int) {
                    data.forEach {
                        sections.add(ArchiveRecord(it.startTime, it.endTime - it.startTime,
                            ArchiveRecord.SectionInfo(it.startTime, it.endTime, ArchiveRecord.SectionInfo.STATUS_RECORDED), it.downloadUrl))
                    }
                }

                override fun onCompleted(channelNo: Int) {
                    // Only the section list finishes the request and tells the listener; the event
                    // list below writes its events on its own.
                    TimelineDataManager.putSections(channelNo, true, sections, request.startTime, request.endTime, isComplete(true))
                    done(request, true)
                }
            }))
        // With no session, only sections are loaded from the SD card.
        val session = deviceSession ?: return
        val events = mutableListOf<ArchiveRecord>()
        SDCardTimelineThreadExecutor.execute(GetSDCardEventListTask(session, cameraInfo, request.startTime,
            request.endTime, pageSize, requestId.orEmpty(), channelNo, object : GetSDCardEventListCallback {
                override fun isContinue(): Boolean = started

                override fun onReceivedData(data: List<SDCardEventInfo>, channelNo: Int) {
                    data.forEach {
                        val info = EventInfo().apply {
                            // A missing id or type gives null, and so does a type that is not a
                            // number.
                            eventId = it.eventInfo.szEventId?.toString()
                            eventType = it.eventInfo.szType?.toIntOrNull()?.let { code ->
                                EventType.findEventType(code)?.let { type -> EventTypeManager.timelineSupportFilterMap[type] }
                            }
                            startTime = it.startTime
                            endTime = it.endTime
                        }
                        events.add(ArchiveRecord(it.startTime, it.endTime - it.startTime, info, it.downloadUrl))
                    }
                }

                override fun onCompleted(channelNo: Int) {
                    TimelineDataManager.putEvents(channelNo, true, events, request.startTime, request.endTime)
                }
            }))
    }
}
