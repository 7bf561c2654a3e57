package com.arcsoft.closeli.cloud

import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.data.ArchiveRecord
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.model.EventInfo

/**
 * The recorded timeline of the camera the live view shows, per channel: its recorded sections and
 * its events, from the cloud and from the SD card, and the time ranges already loaded. The timeline
 * worker fills it; the player, the timeline view and the playback pages read it. Listeners hear
 * each change.
 */
object TimelineDataManager {
    interface ITimelineDataListener {
        fun timelineEventDataChanged(type: Int)
        fun timelineSectionDataChanged(dateChanged: Int)
        fun timelineEventDataCompleted(start: Long, end: Long, dateCompleted: Int)
        fun timelineSectionDataCompleted(start: Long, end: Long, dateCompleted: Int, bCompleted: Boolean)
        fun doForwardRequestTrigger()
    }

    /** The timeline of one channel; each list is kept newest first. */
    class TimelineData(val srcId: String, val channelNo: Int) {
        private val sections = mapOf(false to mutableListOf<ArchiveRecord>(), true to mutableListOf())
        private val events = mapOf(false to mutableListOf<ArchiveRecord>(), true to mutableListOf())
        private val loaded = mapOf(false to mutableListOf<LongRange>(), true to mutableListOf())

        @Synchronized
        fun getSectionList(isSdcard: Boolean): List<ArchiveRecord> = sections.getValue(isSdcard).toList()

        @Synchronized
        fun getEventList(isSdcard: Boolean): List<ArchiveRecord> = events.getValue(isSdcard).toList()

        @Synchronized
        internal fun put(isSdcard: Boolean, isEvent: Boolean, records: List<ArchiveRecord>, start: Long, end: Long) {
            val list = (if (isEvent) events else sections).getValue(isSdcard)
            list.removeAll { old -> records.any { it.startsAt() == old.startsAt() } }
            list.addAll(records)
            list.sortByDescending { it.startsAt() }
            if (!isEvent) loaded.getValue(isSdcard).add(start..end)
        }

        @Synchronized
        internal fun hasLoad(time: Long, isSdcard: Boolean) = loaded.getValue(isSdcard).any { time in it }

        @Synchronized
        internal fun clear(isSdcard: Boolean) {
            sections.getValue(isSdcard).clear()
            events.getValue(isSdcard).clear()
            loaded.getValue(isSdcard).clear()
        }

        @Synchronized
        internal fun delete(start: Long, end: Long) {
            (sections.values + events.values).forEach { list ->
                list.removeAll { it.startsAt() >= start && it.endsAt() <= end }
            }
        }
    }

    private val listeners = mutableListOf<ITimelineDataListener>()
    private val data = mutableMapOf<Int, TimelineData>()
    private var srcId: String? = null
    private var channelNo = -1

    /** The camera whose timeline is kept from now on; the data of another camera is dropped. */
    @Synchronized
    fun bindCamera(srcId: String, channelNo: Int) {
        if (this.srcId != srcId) data.clear()
        this.srcId = srcId
        this.channelNo = channelNo
    }

    /** The timeline of the bound camera's channel, null before any was bound. */
    @Synchronized
    fun getTimelineData(): TimelineData? = srcId?.let { channel(channelNo) }

    @Synchronized
    private fun channel(channelNo: Int): TimelineData? =
        srcId?.let { id -> data.getOrPut(channelNo) { TimelineData(id, channelNo) } }

    @Synchronized
    fun addListener(listener: ITimelineDataListener?) {
        if (listener != null && listener !in listeners) listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: ITimelineDataListener?) {
        listeners.remove(listener)
    }

    private fun forEachListener(action: (ITimelineDataListener) -> Unit) {
        synchronized(this) { listeners.toList() }.forEach(action)
    }

    /**
     * Adds the sections (or events) that a load of [start, end] found, marks the range loaded and
     * tells the listeners; complete is true when the whole requested history has been loaded.
     */
    fun putSections(channelNo: Int, isSdcard: Boolean, records: List<ArchiveRecord>, start: Long, end: Long, complete: Boolean) {
        val timeline = channel(channelNo) ?: return
        timeline.put(isSdcard, false, records, start, end)
        forEachListener {
            it.timelineSectionDataChanged(records.size)
            it.timelineSectionDataCompleted(start, end, records.size, complete)
        }
    }

    fun putEvents(channelNo: Int, isSdcard: Boolean, records: List<ArchiveRecord>, start: Long, end: Long) {
        val timeline = channel(channelNo) ?: return
        timeline.put(isSdcard, true, records, start, end)
        forEachListener {
            it.timelineEventDataChanged(records.size)
            it.timelineEventDataCompleted(start, end, records.size)
        }
    }

    /** Drops the SD-card (true), cloud (false) or both (null) timelines of a channel. */
    fun clearData(isSdcard: Boolean?, channelNo: Int) {
        val timeline = channel(channelNo) ?: return
        if (isSdcard != false) timeline.clear(true)
        if (isSdcard != true) timeline.clear(false)
    }

    /** Removes the records lying wholly in [start, end] (after they were deleted in the cloud). */
    fun deleteTimelineData(start: Long, end: Long, channelNo: Int) {
        channel(channelNo)?.delete(start, end)
    }

    fun hasLoad(time: Long, isSdcard: Boolean, channelNo: Int): Boolean =
        channel(channelNo)?.hasLoad(time, isSdcard) == true

    private fun sections(channelNo: Int, isSdcard: Boolean) =
        channel(channelNo)?.getSectionList(isSdcard).orEmpty()

    /** The section that holds [time], or null. */
    fun findRecSectionByTime(time: Long, channelNo: Int, isSdcard: Boolean): ArchiveRecord? =
        sections(channelNo, isSdcard).firstOrNull { it.contains(time) }

    /** The first section that starts after [time], or null. */
    fun findRightNearestSectionRecByTime(time: Long, channelNo: Int, isSdcard: Boolean): ArchiveRecord? =
        sections(channelNo, isSdcard).lastOrNull { it.startsAt() > time }

    /** The event that holds [time], or null. */
    fun findRecEventPartByTime(time: Long, channelNo: Int, isSdcard: Boolean): ArchiveRecord? =
        channel(channelNo)?.getEventList(isSdcard).orEmpty().firstOrNull { it.contains(time) }

    /** The sections from the one holding [time] on, oldest first. */
    fun getSectionObjects(time: Long, channelNo: Int, isSdcard: Boolean): List<ArchiveRecord> =
        sections(channelNo, isSdcard).filter { it.endsAt() > time }.reversed()

    /** The first section that starts at or after [time], or null. */
    fun getNextSectionObjects(time: Long, channelNo: Int, isSdcard: Boolean): ArchiveRecord? =
        sections(channelNo, isSdcard).lastOrNull { it.startsAt() >= time }

    /** The types of the events at [time], only those of [availableTypes] when it is given. */
    fun searchEventTypes(
        time: Long, channelNo: Int, isSdcard: Boolean, availableTypes: Collection<EventInfo.EventType?>?
    ): List<EventInfo.EventType?> =
        channel(channelNo)?.getEventList(isSdcard).orEmpty()
            .filter { it.contains(time) }
            .map { it.eventInfo?.eventType }
            .filter { availableTypes == null || it in availableTypes }
            .distinct()

    private fun camera(srcId: String): CameraInfo? = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)

    /** The battery state the doorbell last reported, null for an unknown device or one without a battery. */
    fun getDevBattery(srcId: String): DeviceBatteryInfo? = CameraCapabilityUtils.getBatteryInfo(camera(srcId))

    /** True while the doorbell is online and awake, so its timeline can be asked for at once. */
    suspend fun checkDoorBellState(srcId: String): Boolean =
        camera(srcId)?.let { it.isOnline && it.cameraStatus != CameraInfo.CameraStatus.CLDeviceInfoStatusSleep } == true
}
